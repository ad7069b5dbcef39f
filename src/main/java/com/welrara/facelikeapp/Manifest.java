/*
 * Declares three custom permission names as public string constants inside a nested permission
 * class, in the same shape as Android's own Manifest.permission.
 */
package com.welrara.facelikeapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welrara.facelikeapp.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.welrara.facelikeapp.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.welrara.facelikeapp.permission.MIPUSH_RECEIVE";
    }
}

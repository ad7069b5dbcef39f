/*
 * Hooks invoked around a permission request, one before it and one after it.
 */
package com.welrara.facelikeapp.interfaces;

public interface onRequestPermissionsListener {
    void onRequestBefore();

    void onRequestLater();
}

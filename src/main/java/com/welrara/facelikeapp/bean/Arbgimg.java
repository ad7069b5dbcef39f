/*
 * One AR background image, with an int id, an image path and an int status.
 */
package com.welrara.facelikeapp.bean;

/**
 * AR 背景图，status 1 为当前选中
 */
public class Arbgimg {
    private int id;
    private String photo_path;
    private int status;

    public int getId() {
        return id;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public int getStatus() {
        return status;
    }
}

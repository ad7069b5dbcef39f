/*
 * Holds a place offered for a post, as a title and a position string, both read only through
 * getters.
 */
package com.welrara.facelikeapp.bean;

/**
 * 空间发布位置
 */
public class SpaceLocation {
    private String title;
    private String position;

    public String getTitle() {
        return title;
    }

    public String getPosition() {
        return position;
    }
}

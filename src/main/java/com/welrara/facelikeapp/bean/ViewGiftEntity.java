/*
 * Pairs a View with a float x and y position. Unlike the other beans it can be changed through
 * setters, and the coordinates are stored as given without moving the view.
 */
package com.welrara.facelikeapp.bean;

import android.view.View;

/**
 * AR 场景中的一个礼物视图及其屏幕位置
 */
public class ViewGiftEntity {
    private View view;
    private float x;
    private float y;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}

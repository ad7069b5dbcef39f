/*
 * Callbacks for a scrolling list reaching its top or its bottom.
 */
package com.welrara.facelikeapp.interfaces;

public interface OnReclerViewScrollListener {
    void onTop();

    void onBottom();
}

/*
 * Callback that receives the index of a newly selected page.
 */
package com.welrara.facelikeapp.interfaces;

public interface OnPageSelectListener {
    void select(int position);
}

/*
 * Callback contract for card swiping: progress with an offset and direction, completion with an
 * item of type T, and a cleared signal.
 */
package com.welrara.facelikeapp.util.cardswipelayout;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {

    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    void onSwipedClear();
}

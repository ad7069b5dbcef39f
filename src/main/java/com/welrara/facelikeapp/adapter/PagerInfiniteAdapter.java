/*
 * Passes the view list to PagerBaseAdapter and reports Integer.MAX_VALUE as the page count, so a
 * pager can scroll almost without end.
 */
package com.welrara.facelikeapp.adapter;

import android.view.View;

import java.util.List;

/**
 * 无限循环适配器
 */

public final class PagerInfiniteAdapter extends PagerBaseAdapter {
    public PagerInfiniteAdapter(List<View> listViews) {
        super(listViews);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}

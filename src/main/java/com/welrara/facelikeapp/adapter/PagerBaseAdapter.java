/*
 * Supplies a ViewPager with pages from a fixed list of views, using each page's view as its key
 * object, so isViewFromObject is a plain identity check. Positions are taken modulo the list size,
 * so a position past the end maps back onto the list: position 5 of a 3-view list shows view 2.
 */
package com.welrara.facelikeapp.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PagerBaseAdapter extends PagerAdapter {
    private List<View> list = new ArrayList<>();
    private View.OnClickListener onClickListener;
    public PagerBaseAdapter(List<View> list){
        this.list =list;
    }
    public PagerBaseAdapter(List<View> list,View.OnClickListener onClickListener){
        this.list =list;
        this.onClickListener = onClickListener;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The same modulo mapping as instantiateItem, so the view removed is the one added for
        // this position.
        container.removeView(list.get(position % list.size()));
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = list.get(position % list.size());
        container.addView(view);
        // The page's key is its view, as isViewFromObject expects.
        return view;
    }
}

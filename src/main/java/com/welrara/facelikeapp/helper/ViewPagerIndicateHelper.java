/*
 * Draws one ImageView dot per adapter page inside a given group and shows the current page's dot
 * with the selected image. setViewPagerIndicate must run after the adapter is set. It fills the
 * group, paints the current dot, then registers a page listener that repaints the dots on each
 * page change.
 */
package com.welrara.facelikeapp.helper;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager 下方的圆点指示器：每页一个点，当前页显示选中样式
 */
public class ViewPagerIndicateHelper {
    private final ViewPager viewPager;
    private final ViewGroup dotGroup;
    private final int normalRes;
    private final int selectedRes;

    public ViewPagerIndicateHelper(ViewPager viewPager, ViewGroup dotGroup, int normalRes, int selectedRes) {
        this.viewPager = viewPager;
        this.dotGroup = dotGroup;
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
    }

    /**
     * 按当前适配器的页数生成圆点，并跟随翻页切换
     */
    public void setViewPagerIndicate() {
        if (viewPager.getAdapter() == null || dotGroup == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Five density-independent pixels in real pixels; at density 2.0 this gives a 10 px margin
        // on each side.
        int margin = (int) (5 * dotGroup.getResources().getDisplayMetrics().density);
        // Clears old dots so the group holds exactly count children, which lets select match child
        // index to page.
        dotGroup.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(dotGroup.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dotGroup.addView(dot, params);
        }
        // Paints the starting state, since the listener only fires on later page changes.
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < dotGroup.getChildCount(); i++) {
            ((ImageView) dotGroup.getChildAt(i)).setImageResource(i == position ? selectedRes : normalRes);
        }
    }
}

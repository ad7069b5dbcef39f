/*
 * A ViewPager whose single-argument addView just hands the call to ViewPager, so adding a page
 * works as in a plain ViewPager.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class WrapContentViewPager extends ViewPager {

    private int maxHeight = 0;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

}

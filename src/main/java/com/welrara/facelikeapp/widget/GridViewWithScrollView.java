package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows (measures at full height), so it can sit inside a ScrollView.
 */
public class GridViewWithScrollView extends GridView {

    public GridViewWithScrollView(Context context) {
        super(context);
    }

    public GridViewWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

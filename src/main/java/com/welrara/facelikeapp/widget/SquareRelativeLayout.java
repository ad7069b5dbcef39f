/*
 * A RelativeLayout that measures with the width spec for both dimensions, so its height follows
 * its width.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet att) {
        super(context, att);
    }

    public SquareRelativeLayout(Context context, AttributeSet att, int defStyleAttr) {
        super(context, att, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet att, int defStyleAttr, int defStyleRes) {
        super(context, att, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 300 gives a 300×300 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

/*
 * A RelativeLayout whose size comes from setWidth and setHeight, in pixels, instead of from the
 * parent's measure specs. Each setter requests a new layout, so the new size takes effect on the
 * next measure pass.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SpaceRelativeLayout extends RelativeLayout {

    private int height = 0;
    private int width = 0;

    public SpaceRelativeLayout(Context context) {
        super(context);
    }

    public SpaceRelativeLayout(Context context, AttributeSet att) {
        super(context, att);
    }

    public SpaceRelativeLayout(Context context, AttributeSet att, int defStyleAttr) {
        super(context, att, defStyleAttr);
    }

    public SpaceRelativeLayout(Context context, AttributeSet att, int defStyleAttr, int defStyleRes) {
        super(context, att, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stored sizes are exact specs. Both start at 0, an unspecified spec, until the
        // setters run.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, width == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, height == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
    }

    /**
     * Setting 0 returns this dimension to an unspecified spec, so the content decides its size.
     */
    public void setHeight(final int height){
        this.height = height;
       requestLayout();
       invalidate();
    }

    public void setWidth(final int width){
        this.width = width;
       requestLayout();
       invalidate();
    }
}

/*
 * An ImageView that takes the full width from its width spec and sets its height to keep the
 * drawable's aspect ratio. With no drawable it measures normally.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable draw = getDrawable();
        if (draw != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored. For example, a width of 1080 and a 400×300 drawable give
            // ceil(1080 × 300 / 400) = 810.
            setMeasuredDimension(width, (int) Math.ceil((float) width * draw.getIntrinsicHeight() / draw.getIntrinsicWidth()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

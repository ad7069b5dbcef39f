/*
 * Draws the image as usual into an offscreen layer, then erases everything outside the largest
 * circle that fits the padded content area, so only the circle remains visible.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按 scaleType 正常绘制后擦掉内切圆以外的部分
 */
public class RoundedImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // DST_OUT removes the pixels already drawn wherever this paint covers.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no drawable or no size there is nothing to clip.
        if (getDrawable() == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        // The layer makes the erase clear only this view's pixels, leaving them transparent
        // instead of cutting into whatever is behind.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float cw = w - getPaddingLeft() - getPaddingRight();
        float ch = h - getPaddingTop() - getPaddingBottom();
        maskPath.reset();
        // The radius is half the shorter side: a 100 × 60 content area gets a circle of radius 30
        // at its centre.
        maskPath.addCircle(left + cw / 2f, top + ch / 2f, Math.min(cw, ch) / 2f, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the circle.
        maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);
    }
}

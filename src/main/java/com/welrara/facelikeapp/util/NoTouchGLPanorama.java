/*
 * Draws one bitmap as a full-view background, scaled to cover the view with a centre crop, and
 * never consumes touches. Both setters go through setBitmap, which stores the bitmap and requests
 * a redraw. onDraw recomputes the scale and offset from the current view size on every pass.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * AR背景: shows the chosen panorama picture behind the AR gift screen, scaled to cover the view
 * (centre crop). Touches pass through to the views below.
 */
public class NoTouchGLPanorama extends View {

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();

    public NoTouchGLPanorama(Context context) {
        super(context);
    }

    public NoTouchGLPanorama(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchGLPanorama(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 使用资源图片作为全景背景
     */
    public void setGLPanorama(@DrawableRes int resId) {
        // A resource that fails to decode sets null, which clears the background.
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * 使用本地图片作为全景背景; an unreadable file keeps the current picture.
     */
    public void setPath(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            setBitmap(bitmap);
        }
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.getWidth() == 0 || mBitmap.getHeight() == 0) {
            return;
        }
        // The larger ratio makes both sides cover the view. A 1000x1000 picture in a 1080x1920
        // view scales by 1.92 to 1920x1920 and shifts left by 420 px, cropping equally on both
        // sides.
        float scale = Math.max(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(mBitmap, mMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch for the views beneath.
        return false;
    }
}

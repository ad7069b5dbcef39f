/*
 * Builds a FrameLayout that holds a camera preview surface driven by the helper returned from
 * CameraHelperOld.getInstance(). The constructor reads the front/back choice and the screen size,
 * then registers this view with that helper. When the surface reports its size, the view stores it
 * and asks the helper to open the camera with the holder, the surface view, the format and the
 * sizes. When the surface is destroyed, the camera is released. getMaskSize returns the mask size
 * from setMaskSize along with the surface size.
 */
package com.welrara.facelikeapp.util.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrara.facelikeapp.R;

import java.io.IOException;

/**
 * 描   述: 相机预览view <br>
 */
public class MaskSurfaceViewOld extends FrameLayout {

    private MSurfaceView surfaceView;
    //遮罩层参数
    private int maskWidth;
    private int maskHeight;
    private int top;
    //控件参数
    private int width;
    private int height;
    //屏幕分辩率
    private int screenHeight;
    private int screenWidth;
    //是否是后置相机
    private boolean isOpenBack;

    public MaskSurfaceViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraOpenStyle);
        // Defaults to the back camera when the attribute is absent.
        isOpenBack = typedArray.getBoolean(0, true);
        typedArray.recycle();
        surfaceView = new MSurfaceView(context);
        this.addView(surfaceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceView.getLayoutParams());
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        surfaceView.setLayoutParams(layoutParams);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Registration happens during construction, before any surface exists.
        CameraHelperOld.getInstance().setMaskSurfaceView(MaskSurfaceViewOld.this);
    }

    /**
     * Passing a null Integer throws NullPointerException on unboxing.
     */
    public void setMaskSize(Integer maskWidth, Integer maskHeight, Integer top) {
        this.maskHeight = maskHeight;
        this.maskWidth = maskWidth;
        this.top = top;
    }

    /**
     * Returns a fresh array {maskWidth, maskHeight, width, height, top}. width and height are 0
     * until surfaceChanged runs.
     */
    public int[] getMaskSize() {
        MaskSize maskSize = new MaskSize();
        return maskSize.size;
    }

    private class MaskSize {
        private int[] size = {maskWidth, maskHeight, width, height,top};
    }
    /**
     * 视频流绘制,相机绘制完成后开始绘制遮罩
     */
    private class MSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;

        public MSurfaceView(Context context) {
            super(context);
            holder = getHolder();
            //半透明格式
            holder.setFormat(PixelFormat.TRANSLUCENT);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(this);//此view为surfaceHolder的回调，接管其创建销毁等事件
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Called on every format or size change, and each call asks the helper to open the
            // camera again.
            MaskSurfaceViewOld.this.width = width;
            MaskSurfaceViewOld.this.height = height;

            try {
                CameraHelperOld.getInstance().
                        openCamera(holder, surfaceView, format, MaskSurfaceViewOld.this.width,
                                MaskSurfaceViewOld.this.height, screenWidth, screenHeight, isOpenBack);
            } catch (IOException e) {
                // Both the IOException and RuntimeException branches take the same fallback.
                displayFrameworkBugMessageAndExit(holder);
            } catch (RuntimeException e) {
                displayFrameworkBugMessageAndExit(holder);
            }

        }

        /**
         * Shows no message and does not exit. It only raises the surface above the window and
         * resets the translucent format.
         */
        private void displayFrameworkBugMessageAndExit(SurfaceHolder holder) {
            surfaceView.setZOrderOnTop(true);
            holder.setFormat(PixelFormat.TRANSLUCENT);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the camera when the surface goes away; the next surfaceChanged reopens it.
            CameraHelperOld.getInstance().releaseCamera();
        }
    }
}

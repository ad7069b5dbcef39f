/*
 * Builds a FrameLayout that holds the attendance camera preview, backed by its own CameraHelperPay
 * instance. The constructor reads the front/back choice and the screen size. setHandler forwards a
 * Handler to the helper, and getCamera exposes the helper. Each time the surface reports its size,
 * the view stores it and opens the camera through the helper with a fixed translucent format. If
 * opening fails, it shows a short toast instead. Nothing in this class releases the camera when
 * the surface is destroyed.
 */
package com.welrara.facelikeapp.util.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.util.ToastManager;

import java.io.IOException;

/**
 * 描   述: 考勤相机预览view <br>
 */
public class MaskSurfaceViewPay extends FrameLayout {

    private MSurfaceView surfaceView;
    private CameraHelperPay mCamera;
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

    public MaskSurfaceViewPay(Context context, AttributeSet attrs) {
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
        // Created with the view, so setHandler and getCamera work right after construction.
        mCamera = new CameraHelperPay();
    }

    /**
     * Passing a null Integer throws NullPointerException on unboxing.
     */
    public void setMaskSize(Integer maskWidth, Integer maskHeight, Integer top) {
        this.maskHeight = maskHeight;
        this.maskWidth = maskWidth;
        this.top = top;
    }

    public void setHandler(Handler handler) {
        this.mCamera.setHandler(handler);
    }

    /**
     * Returns a fresh array {maskWidth, maskHeight, width, height, top}. width and height are 0
     * until surfaceChanged runs.
     */
    public int[] getMaskSize() {
        MaskSize maskSize = new MaskSize();
        return maskSize.size;
    }

    public CameraHelperPay getCamera() {
        return mCamera;
    }


    private class MaskSize {
        private int[] size = {maskWidth, maskHeight, width, height, top};
    }

    /**
     * 视频流绘制,相机绘制完成后开始绘制遮罩
     */
    private class MSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        private Context context;
        private int mLastOrientation = 0;

        public MSurfaceView(Context context) {
            super(context);
            // Kept so the failure toast in surfaceChanged has a context.
            this.context = context;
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
            MaskSurfaceViewPay.this.width = width;
            MaskSurfaceViewPay.this.height = height;

            try {
                // Passes PixelFormat.TRANSLUCENT rather than the reported format, and runs again
                // on each surface change.
                mCamera.openCamera(surfaceView, this.holder, PixelFormat.TRANSLUCENT, MaskSurfaceViewPay.this.width,
                        MaskSurfaceViewPay.this.height, screenWidth, screenHeight, isOpenBack);
            } catch (IOException | RuntimeException e) {
                // Any IOException or RuntimeException from opening is shown as a short "camera
                // failed to open" toast and then swallowed.
                ToastManager.showShortToast(context, "相机打开失败");
            }
        }

        private void displayFrameworkBugMessageAndExit(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}

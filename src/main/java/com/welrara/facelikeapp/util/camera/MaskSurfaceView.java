/*
 * Builds a FrameLayout that shows a camera preview with a transparent overlay on top that outlines
 * detected faces. The constructor reads the front/back choice, records the screen size, and
 * creates a CameraHelper. It also wires that helper's face-detection listener to the overlay. Each
 * time the preview surface reports its size, the view stores that size and hands it, the holder,
 * the screen size and the camera choice to CameraHelper.init. getMaskSize reads the mask size set
 * by setMaskSize back together with the surface size.
 */
package com.welrara.facelikeapp.util.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrara.facelikeapp.R;

import java.io.IOException;

/**
 * 描   述: 相机预览view <br>
 */
public class MaskSurfaceView extends FrameLayout {

    private MSurfaceView surfaceView;
    private CameraHelper mCamera;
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

    public MaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraOpenStyle);
        // Reads index 0 of the CameraOpenStyle styleable. It defaults to true, the back camera,
        // when the attribute is absent.
        isOpenBack = typedArray.getBoolean(0, true);
        typedArray.recycle();
        surfaceView = new MSurfaceView(context);
        this.addView(surfaceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Copies the wrap-content params so the only change is horizontal centring.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceView.getLayoutParams());
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.setZOrderOnTop(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Screen size is captured once here; a later rotation does not update it.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        mCamera = new CameraHelper();
        // The helper gets a back-reference to this view before any surface exists.
        mCamera.setMaskSurfaceView(this);
        final MFrameView frameView = new MFrameView(context);
        // Added after the surface view, so it draws above the preview and fills the layout.
        MaskSurfaceView.this.addView(frameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                // Each callback replaces the overlay's face array and schedules a redraw.
                frameView.updata(faces);
            }
        });
    }

    /**
     * The Integer parameters are unboxed, so passing null throws NullPointerException.
     */
    public void setMaskSize(Integer maskWidth, Integer maskHeight, Integer top) {
        this.maskHeight = maskHeight;
        this.maskWidth = maskWidth;
        this.top = top;
    }

    /**
     * Returns a fresh array {maskWidth, maskHeight, width, height, top}. width and height stay 0
     * until surfaceChanged runs.
     */
    public int[] getMaskSize() {
        MaskSize maskSize = new MaskSize();
        return maskSize.size;
    }

    public CameraHelper getCamera() {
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
            this.context = context;
            holder = getHolder();
            holder.addCallback(this);//此view为surfaceHolder的回调，接管其创建销毁等事件
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        /**
         * Runs again on every format or size change, so CameraHelper.init is called each time, not
         * just once.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            MaskSurfaceView.this.width = width;
            MaskSurfaceView.this.height = height;

            try {

                // Any IOException or RuntimeException is logged; a failed open leaves the
                // preview blank.
                mCamera.init(MaskSurfaceView.this, this.holder, MaskSurfaceView.this.width,
                        MaskSurfaceView.this.height, screenWidth, screenHeight, isOpenBack);
            } catch (IOException | RuntimeException e) {
                Log.e("MaskSurfaceView", "Camera init failed", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * 绘制人脸边框
     */
    private class MFrameView extends View {
        private Paint paint;
        private Camera.Face[] faces;

        public MFrameView(Context context) {
            super(context);
            // An empty array makes onDraw draw nothing before the first detection callback.
            faces = new Camera.Face[0];
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2.0f);
            paint.setStyle(Paint.Style.STROKE);
        }

        /**
         * 更新人脸边框信息
         *
         * @param faces 人脸数据
         */
        public void updata(Camera.Face[] faces) {
            this.faces = faces;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Camera.Face face : faces) {
                //人脸边框实时可视化显示
                int top =  (face.rect.left * getHeight() /2000 + getHeight() /2);
                int right = (face.rect.right * getHeight() /2000 + getHeight() /2);
                int left =  (getWidth()/2 - face.rect.top * getWidth() /2000) ;
                int bottom = (getWidth()/2 - face.rect.bottom * getWidth() /2000);
                // Rect takes left, top, right, bottom, so the variable named bottom supplies the
                // right edge and right supplies the bottom edge.
                Rect rect1 = new Rect(left, top, bottom, right);
                canvas.drawRect(rect1, paint);
            }
        }
    }
}

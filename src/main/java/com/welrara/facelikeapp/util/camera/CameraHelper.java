/*
 * init is the entry point: it releases any open camera, opens the camera facing the requested way,
 * sets portrait orientation, preview size and focus mode, resizes the mask view's first child to
 * the chosen size, and starts the preview on the holder. When a listener is set and the camera
 * reports face support, it also starts face detection. Refocus is driven by the shared
 * SensorControler, which release stops. The static helpers are also used by CameraHelperOld.
 */
package com.welrara.facelikeapp.util.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * 相机控制: opens the front or back camera for MaskSurfaceView, fits the preview to the screen
 * width, runs the preview with face detection (when the camera supports it) and refocuses after
 * the phone settles.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";
    /**
     * Null before init and after releaseCamera.
     */
    private Camera camera;
    /**
     * Its first child is the view that fitPreview resizes.
     */
    private MaskSurfaceView maskSurfaceView;
    /**
     * Must be set before init; it takes effect only when init runs.
     */
    private Camera.FaceDetectionListener faceDetectionListener;

    public void setMaskSurfaceView(MaskSurfaceView maskSurfaceView) {
        this.maskSurfaceView = maskSurfaceView;
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        this.faceDetectionListener = listener;
    }

    /**
     * (Re)opens the camera and starts the preview on holder.
     *
     * @param preWidth  预览view宽
     * @param preHeight 预览view高
     */
    public void init(MaskSurfaceView view, SurfaceHolder holder, int preWidth, int preHeight,
                     int screenWidth, int screenHeight, boolean isOpenBack) throws IOException {
        // A null view keeps the one given earlier through setMaskSurfaceView.
        if (view != null) {
            maskSurfaceView = view;
        }
        // Releasing first lets init be called again, for example to switch cameras, without
        // opening a camera this object still holds.
        releaseCamera();
        camera = open(isOpenBack);
        Camera.Size size = setParameters(camera, preWidth, preHeight);
        if (maskSurfaceView != null && maskSurfaceView.getChildCount() > 0) {
            fitPreview(maskSurfaceView.getChildAt(0), size, screenWidth);
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // A maximum of 0 detected faces means no face detection, so it is not started on such
        // cameras.
        if (faceDetectionListener != null && camera.getParameters().getMaxNumDetectedFaces() > 0) {
            camera.setFaceDetectionListener(faceDetectionListener);
            camera.startFaceDetection();
        }
        startRefocus(camera);
    }

    public void releaseCamera() {
        if (camera != null) {
            release(camera);
            camera = null;
        }
    }

    /**
     * 打开前置或后置摄像头
     */
    static Camera open(boolean isOpenBack) throws IOException {
        int facing = isOpenBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with the wanted facing; if Camera.open returns null the search
        // continues, and no match ends in one IOException for callers.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                Camera c = Camera.open(i);
                if (c != null) {
                    return c;
                }
            }
        }
        throw new IOException("no camera");
    }

    /**
     * Portrait display, continuous focus and the preview size closest to the view's shape
     * (preview sizes are landscape, the view portrait). Returns the chosen size.
     */
    static Camera.Size setParameters(Camera camera, int viewWidth, int viewHeight) {
        // Rotates the landscape sensor image by 90 degrees for a portrait screen.
        camera.setDisplayOrientation(90);
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null && viewWidth > 0 && viewHeight > 0) {
            // The view's height/width is compared with each size's width/height. For a 1080x1920
            // view the ratio is 1.778: size 1920x1080 differs by 0, while 1280x960 differs by
            // 0.44.
            double ratio = (double) viewHeight / viewWidth;
            for (Camera.Size s : sizes) {
                if (best == null) {
                    best = s;
                    continue;
                }
                double d = Math.abs((double) s.width / s.height - ratio);
                double bd = Math.abs((double) best.width / best.height - ratio);
                // A size wins if it is closer by more than 0.01, or within 0.01 and wider. For
                // 1920x1080 against 1280x720, both at 1.778, 1920x1080 wins.
                if (d < bd - 0.01 || (Math.abs(d - bd) <= 0.01 && s.width > best.width)) {
                    best = s;
                }
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
        }
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // A rejected parameter set leaves the camera's earlier settings and is only logged.
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.e(TAG, "相机参数设置错误");
        }
        // The size is read back, so callers get the size in effect even if setParameters failed.
        return camera.getParameters().getPreviewSize();
    }

    /**
     * 保持横纵比的同时把宽度拉到屏幕宽; only touches the layout when it changes, so the
     * surfaceChanged that follows does not resize again.
     */
    static void fitPreview(View surface, Camera.Size size, int screenWidth) {
        // A zero size height would divide by zero below.
        if (size == null || size.height == 0 || screenWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        // The preview size is landscape, so its width is the on-screen height: 1920x1080 on a
        // 1080-wide screen gives 1920*1080/1080 = 1920.
        int height = size.width * screenWidth / size.height;
        if (lp != null && (lp.width != screenWidth || lp.height != height)) {
            lp.width = screenWidth;
            lp.height = height;
            surface.setLayoutParams(lp);
        }
    }

    /**
     * 手机静止后重新对焦
     */
    static void startRefocus(final Camera camera) {
        // The sensor is a single shared instance, and Start replaces any earlier listener, so only
        // the camera opened last gets refocus calls.
        SensorControler.getInstance().Start(new SensorControler.CameraFocusListener() {
            @Override
            public void onFocus() {
                try {
                    // autoFocus can throw once the preview has stopped; the error is only logged.
                    camera.autoFocus(null);
                } catch (RuntimeException e) {
                    Log.e(TAG, "对焦失败");
                }
            }
        });
    }

    static void release(Camera camera) {
        // The sensor is stopped first so no refocus reaches a released camera.
        SensorControler.getInstance().Stop();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        // After release this Camera object must not be used again; callers drop their reference.
        camera.release();
    }
}

/*
 * A single shared instance opens a camera through CameraHelper's static helpers in the same order
 * as CameraHelper.init, without face detection. It resizes the given surface view itself rather
 * than a child of it. releaseCamera must run before another user takes the camera, since Start on
 * the shared sensor replaces the refocus target.
 */
package com.welrara.facelikeapp.util.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 旧版相机控制 (MaskSurfaceViewOld): one shared camera, reopened on every surfaceChanged and
 * released when the surface goes away.
 */
public class CameraHelperOld {
    private static CameraHelperOld mInstance;
    private Camera camera;
    private MaskSurfaceViewOld maskSurfaceView;

    private CameraHelperOld() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CameraHelperOld getInstance() {
        if (mInstance == null) {
            mInstance = new CameraHelperOld();
        }
        return mInstance;
    }

    public void setMaskSurfaceView(MaskSurfaceViewOld maskSurfaceView) {
        this.maskSurfaceView = maskSurfaceView;
    }

    /**
     * @param format 预览surface的像素格式 (the camera keeps its own NV21 preview format)
     */
    public void openCamera(SurfaceHolder holder, SurfaceView surfaceView, int format, int preWidth, int preHeight,
                           int screenWidth, int screenHeight, boolean isOpenBack) throws IOException {
        // Reopening on every surfaceChanged is possible because the old camera is released here
        // first.
        releaseCamera();
        camera = CameraHelper.open(isOpenBack);
        Camera.Size size = CameraHelper.setParameters(camera, preWidth, preHeight);
        // Resizes the surface view directly; only a changed size touches the layout, so the
        // surfaceChanged this triggers does not resize it again.
        CameraHelper.fitPreview(surfaceView, size, screenWidth);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        CameraHelper.startRefocus(camera);
    }

    public void releaseCamera() {
        if (camera != null) {
            CameraHelper.release(camera);
            camera = null;
        }
    }
}

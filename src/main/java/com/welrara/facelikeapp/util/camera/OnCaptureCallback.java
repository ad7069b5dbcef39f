/*
 * Callback that reports whether a capture succeeded, plus a file path.
 */
package com.welrara.facelikeapp.util.camera;

public interface OnCaptureCallback {
    void onCapture(boolean success, String filePath);

}

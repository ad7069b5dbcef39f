package com.welrara.facelikeapp.util;

/**
 * Implementations receive each camera preview frame as NV21 bytes, together with its width, height
 * and rotation.
 */
public interface FrameProcessor{
    /**
     * the live camera frame will be processed by the face sdk
     *
     * @param nv21Data      the live camera data
     * @param cameraWidth   width of the camera data
     * @param cameraHeight  height of the camera data
     * @param cameraRotation  rotation of the camera data
     */
    void processFrame(byte[] nv21Data, int cameraWidth, int cameraHeight, int cameraRotation);
}

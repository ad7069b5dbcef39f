// Stand-in for the native face engine (no native library here): activation and init report an error, detection finds no face.
package com.arcsoft.face;

import android.content.Context;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;

import java.util.List;

public class FaceEngine {

    public static final int CP_PAF_NV21 = 2050;

    /** Returned where the native engine would be needed. */
    private static final int ENGINE_UNAVAILABLE = 90114;

    public static int active(Context context, String appId, String sdkKey) {
        return ENGINE_UNAVAILABLE;
    }

    public int init(Context context, DetectMode mode, DetectFaceOrientPriority orient, int scale,
                    int maxFaceNum, int mask) {
        return ENGINE_UNAVAILABLE;
    }

    /** Leaves faceInfoList empty: no face found. */
    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return 0;
    }

    public int unInit() {
        return 0;
    }
}

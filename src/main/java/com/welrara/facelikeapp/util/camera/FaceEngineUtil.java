/*
 * Keeps one shared face-detection engine from the imported SDK. The first getInstance call
 * activates it with the stored app id and key and initialises it in video mode. isFace and
 * matrixFace switch the engine to still-image mode, turning each Bitmap into an NV21 byte array
 * through bitmapToNv21 and argbToNv21 before detection. initEngine and unInitEngine switch it back
 * to video mode. The videoMode flag records which mode is live, and it is shared with afCode
 * across all callers of the single instance.
 */
package com.welrara.facelikeapp.util.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 描   述: 人脸识别引擎 <br>
 */
public class FaceEngineUtil {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls build only one
     * engine.
     */
    private static FaceEngineUtil feu;
    private FaceEngine faceEngine;
    private Context context;
    //虹软人脸识别
    private static String appid = "YOUR_APP_ID";
    private static String sdk_key = "YOUR_SDK_KEY";
    /**
     * Holds the return code of the last video-mode init. The image-mode inits in isFace and
     * matrixFace discard their codes and leave this value as it was.
     */
    private int afCode;
    /**
     * Starts true because the constructor inits in video mode. Each image-mode method
     * reinitialises and sets it false only when it is still true, so repeated image calls skip the
     * costly re-init.
     */
    private boolean videoMode = true;

    private FaceEngineUtil(Context context) {
        faceEngine = new FaceEngine();
        this.context = context;
        FaceEngine.active(context, appid, sdk_key);
        afCode = faceEngine.init(context, DetectMode.ASF_DETECT_MODE_VIDEO, DetectFaceOrientPriority.ASF_OP_90_ONLY, 16, 20, 9);
    }

    /**
     * Only the first caller's context is kept; contexts passed in later calls are ignored.
     */
    public static synchronized FaceEngineUtil getInstance(Context context) {
        if (feu == null) {
            feu = new FaceEngineUtil(context);
        }
        return feu;
    }

    public FaceEngine getFaceEngine() {
        return faceEngine;
    }

    /**
     * Reinitialises in video mode only if an image call switched modes. Otherwise it returns the
     * stored code without touching the engine.
     */
    public int initEngine() {
        if (!videoMode) {
            faceEngine.unInit();
            afCode = faceEngine.init(context, DetectMode.ASF_DETECT_MODE_VIDEO, DetectFaceOrientPriority.ASF_OP_90_ONLY, 16, 20, 9);
            videoMode = true;
        }
        return afCode;
    }

    //判断是否人脸
    public boolean isFace(Bitmap bitmap) {
        // Switches to image mode with 0-degree orientation before detecting on a still bitmap.
        if (videoMode) {
            faceEngine.unInit();
            faceEngine.init(context, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY, 16, 20, 9);
            videoMode = false;
        }
        List<FaceInfo> faceInfo = new ArrayList<>();

        // Detection appends every face it finds to faceInfo, so a single face is enough to return
        // true.
        faceEngine.detectFaces(bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth(), bitmap.getHeight(), FaceEngine.CP_PAF_NV21, faceInfo);

        return !faceInfo.isEmpty();
    }

    /**
     * 矩阵人脸
     */
    public Bitmap matrixFace(Bitmap bitmap) {
        if (videoMode) {
            faceEngine.unInit();
            faceEngine.init(context, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY, 16, 20, 9);
            videoMode = false;
        }
        // The mode switch above runs before this check, so a null bitmap still leaves the engine
        // in image mode.
        if (bitmap == null) {
            return null;
        }
        // Crops from the top-left so the width is a multiple of 4 and the height a multiple of 2.
        // For example, 1023x767 becomes 1020x766.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 4 * 4, bitmap.getHeight() / 2 * 2);
        List<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();
        byte[] nv21Bytes = bitmapToNv21(newBitmap, newBitmap.getWidth(), newBitmap.getHeight());
        faceEngine.detectFaces(bitmapToNv21(newBitmap, newBitmap.getWidth(), newBitmap.getHeight()), newBitmap.getWidth(), newBitmap.getHeight(), FaceEngine.CP_PAF_NV21, faceInfoList);
        if (!faceInfoList.isEmpty()) {
            Matrix matrix = new Matrix();
            // Passes the first face's getOrient() value straight to setRotate as degrees, rotating
            // about the centre of the cropped bitmap.
            matrix.setRotate(faceInfoList.get(0).getOrient(), newBitmap.getWidth() / 2, newBitmap.getHeight() / 2);
            // Returns a filtered, rotated copy. When no face is found the method returns null
            // instead.
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
            return newBitmap;
        }
        return null;
    }


    /**
     * bitmap转nv21
     */
    public static byte[] bitmapToNv21(Bitmap bitmap) {
        return bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Returns null if src is null or smaller than the requested size. Otherwise it reads the
     * top-left width x height pixels with a row stride of width.
     */
    public static byte[] bitmapToNv21(Bitmap src, int width, int height) {
        if (src != null && src.getWidth() >= width && src.getHeight() >= height) {
            int[] argb = new int[width * height];
            src.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] nv21 = argbToNv21(argb, width, height);
            return nv21;
        } else {
            return null;
        }
    }

    /**
     * Output is width*height luma bytes followed by interleaved V,U pairs, 3/2 of the pixel count
     * in total. For example, 4x2 gives 8 Y bytes plus 4 VU bytes, 12 in all.
     */
    private static byte[] argbToNv21(int[] argb, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        byte[] yuv = new byte[width * height * 3 / 2];
        int a = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The alpha channel is dropped.
                int R = (argb[a] & 0x00ff0000) >> 16;
                int G = (argb[a] & 0x0000ff00) >> 8;
                int B = argb[a] & 0x000000ff;
                //RGB to YUV
                int y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Clamps the result to 0..255 before narrowing it to a byte.
                yuv[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // Writes one V,U pair per 2x2 block, on even rows and even flat index a. With an
                // even width, a%2 equals i%2. The length guard stops writes past the buffer.
                if (j % 2 == 0 && a % 2 == 0 && uvIndex <= yuv.length - 2) {
                    yuv[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                    yuv[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                }
                a++;
            }
        }
        return yuv;
    }

    /**
     * Releases only when the last code was 0, then always re-inits in video mode; videoMode is
     * set to true.
     */
    public void unInitEngine() {
        if (afCode == 0) {
            afCode = faceEngine.unInit();
        }
        // Any code from unInit is overwritten here, so afCode ends up holding this init's result.
        afCode = faceEngine.init(context, DetectMode.ASF_DETECT_MODE_VIDEO, DetectFaceOrientPriority.ASF_OP_90_ONLY, 16, 20, 9);
        videoMode = true;

    }

}

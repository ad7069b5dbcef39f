/*
 * Encodes a bitmap as JPEG and returns it as a single-line Base64 string, with quality 60 when
 * compress is set and 100 otherwise.
 */
package com.welrara.facelikeapp.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 转 Base64（不带 data:image 前缀）
 */
public class ImageToBase64 {

    /**
     * @param compress true 时以较低质量压缩（上传多张图片时用），false 保持原质量
     */
    public static String bitmapToBase64NONseal(Bitmap bitmap, boolean compress) {
        // A null bitmap yields an empty string rather than an exception.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 60 : 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

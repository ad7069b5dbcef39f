/*
 * Compresses a Bitmap as JPEG at quality 90 and returns the bytes as Base64 without line breaks; a
 * null bitmap gives an empty string.
 */
package com.welrara.facelikeapp.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 转 Base64 字符串（JPEG）
 */
public class BitmapBase64Utils {

    public static String bitmap2String(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Decodes image files into Bitmaps in two passes: the first reads only the size, and the second
 * decodes with a power-of-two sample size chosen from the requested box.
 */
package com.welrara.facelikeapp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片解码
 */
public class LocalImageManager {

    /**
     * 解码本地图片；reqWidth/reqHeight 大于 0 时按其采样缩小，否则不超过屏幕尺寸。失败返回 null
     */
    public static Bitmap getImageFromSDCard(String path, Context context, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            reqWidth = context.getResources().getDisplayMetrics().widthPixels;
            reqHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return decode(path, reqWidth, reqHeight);
    }

    /**
     * 按 reqWidth x reqHeight 采样解码（0 表示原尺寸）
     */
    static Bitmap decode(String path, int reqWidth, int reqHeight) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A zero or negative size from the bounds pass means the file could not be read as an
            // image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            if (reqWidth > 0 && reqHeight > 0) {
                // Doubles the sample while the halved image still covers the box. For a 4000x3000
                // file and a 1000x1000 request, sample becomes 2 and stops there because 3000/4 is
                // 750, giving about 2000x1500.
                while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}

/*
 * Decodes and shrinks images to fit a bounding box, and writes bitmaps to files. The path overload
 * first reads only the image bounds, then decodes at a power-of-two sample size. It hands that
 * result to the bitmap overload for exact proportional scaling, recycling the intermediate bitmap.
 * save compresses a bitmap into a file and can recycle it afterwards.
 */
package com.welrara.facelikeapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩和保存
 */
public class ImageUtils {

    /**
     * 按尺寸解码图片文件：宽高不超过 maxW x maxH（保持比例），失败返回 null
     */
    public static Bitmap compressBySize(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both halved dimensions still reach the box. For 4000x3000 into
        // 1000x1000 it stops at 2, because 4000/4=1000 but 3000/4=750. That decodes about
        // 2000x1500, which the final scale of 0.5 turns into 1000x750.
        while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : compressBySize(bitmap, maxW, maxH, true);
    }

    /**
     * 按比例缩小到不超过 maxW x maxH；不需要缩小时返回原图
     */
    public static Bitmap compressBySize(Bitmap src, int maxW, int maxH, boolean recycleSrc) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        // There is no upscaling: a bitmap already inside the box is returned as is and is not
        // recycled.
        if (scale >= 1f) {
            return src;
        }
        Bitmap dst = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        // The identity check keeps the result alive when the scaler returns the source instance
        // itself.
        if (recycleSrc && dst != src) {
            src.recycle();
        }
        return dst;
    }

    /**
     * 保存图片到文件，成功返回 true
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            boolean ok = bitmap.compress(format, quality, out);
            out.close();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeIOQuietly(out);
            // This runs whether or not writing succeeded, so with recycle set the caller must not
            // use the bitmap afterwards.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}

/*
 * Robolectric shadows that let the camera path run under its legacy graphics. JpegEncoder replaces
 * YuvImage.compressToJpeg: it converts the NV21 bytes to RGB pixel by pixel and writes them
 * through ImageIO. QuarterTurns intercepts the matrix form of Bitmap.createBitmap: it does exact
 * quarter turns itself and passes every other matrix to ShadowLegacyBitmap. FaceTest registers
 * both through its @Config shadows list.
 */
package com.welrara.facelikeapp.face;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The phone's image code that Robolectric's (legacy) graphics lack and the camera path needs:
 * encoding a camera frame (NV21) as JPEG, and turning a bitmap a quarter while cutting it.
 */
final class DeviceGraphics {
    private DeviceGraphics() {
    }

    @Implements(YuvImage.class)
    public static class JpegEncoder {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] d = real.getYuvData();
            int w = real.getWidth(), h = real.getHeight();
            BufferedImage img = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    // NV21 stores the full Y plane first, then one interleaved V,U pair for each
                    // 2×2 block. For x=5, y=3 in a 640-wide frame, the pair starts at w·h + 1·640
                    // + 4.
                    int o = w * h + y / 2 * w + (x & ~1);
                    // d[o] is V and d[o+1] is U, the same order in which FaceTest.frame writes
                    // them.
                    double lum = d[y * w + x] & 0xff, v = (d[o] & 0xff) - 128, u = (d[o + 1] & 0xff) - 128;
                    img.setRGB(x - rect.left, y - rect.top, rgb(lum + 1.402 * v) << 16 | rgb(lum - 0.344 * u - 0.714 * v) << 8 | rgb(lum + 1.772 * u));
                }
            }
            try {
                // Either a false from ImageIO (no jpg writer) or an IOException reports failure to
                // the caller.
                return ImageIO.write(img, "jpg", stream);
            } catch (IOException e) {
                return false;
            }
        }

        private static int rgb(double c) {
            return (int) Math.max(0, Math.min(255, Math.round(c)));
        }
    }

    @Implements(Bitmap.class)
    public static class QuarterTurns extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
            if (m == null || m.isIdentity()) {
                return ShadowLegacyBitmap.createBitmap(src, x, y, w, h, m, filter);
            }
            float[] axis = {1, 0};
            m.mapVectors(axis);
            // Only a vector of length about 1 along ±y passes, meaning a 90° turn without scale;
            // anything else takes the legacy path.
            if (Math.abs(axis[0]) > 0.01f || Math.abs(Math.abs(axis[1]) - 1) > 0.01f) {
                return ShadowLegacyBitmap.createBitmap(src, x, y, w, h, m, filter);
            }
            boolean right = axis[1] > 0;
            int[] in = new int[w * h];
            src.getPixels(in, 0, w, x, y, w, h);
            int[] out = new int[w * h];
            for (int oy = 0; oy < w; oy++) {
                for (int ox = 0; ox < h; ox++) {
                    // The output is h wide and w tall. For a right turn, output (0,0) takes input
                    // (0,h-1), the bottom-left corner.
                    out[oy * h + ox] = right ? in[(h - 1 - ox) * w + oy] : in[ox * w + (w - 1 - oy)];
                }
            }
            Bitmap turned = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
            turned.setPixels(out, 0, h, 0, 0, h, w);
            return turned;
        }
    }
}

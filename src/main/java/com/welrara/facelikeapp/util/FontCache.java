/*
 * Caches Typefaces loaded from app assets by file name so each font is read once; a failed load
 * returns null and is not cached, so the next call tries again.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface tf = fontCache.get(fontname);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontname, tf);
        }
        return tf;
    }
}

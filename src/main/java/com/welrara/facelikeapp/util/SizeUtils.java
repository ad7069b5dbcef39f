/*
 * Converts dp to px rounded to the nearest pixel, with the same formula as LanUtil.dip2px.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;

/**
 * dp / px 转换
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

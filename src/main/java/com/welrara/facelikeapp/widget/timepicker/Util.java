/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel by adding 0.5
 * before truncating.
 */
package com.welrara.facelikeapp.widget.timepicker;

import android.content.Context;

/**
 * Size helper for the wheel.
 */
public class Util {

    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

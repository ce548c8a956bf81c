/*
 * Multiplies dp by the display density and rounds: 3dp at density 2.75 is 8.25, which gives 8
 * pixels.
 */
package com.facebook.common.util;

import android.content.Context;

/**
 * Density-independent pixels to pixels, rounded to the nearest pixel.
 */
public final class SizeUtil {
    private SizeUtil() {}

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

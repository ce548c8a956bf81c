/*
 * Resolves a dimension resource to pixels for the current display, rounded to a whole number and
 * at least 1 for any nonzero size.
 */
package com.facebook.common.util;

import android.content.res.Resources;

/**
 * A dimension resource in whole pixels.
 */
public final class DimensionUtil {
    private DimensionUtil() {}

    public static int getPixelSize(Resources resources, int dimenId) {
        return resources.getDimensionPixelSize(dimenId);
    }
}

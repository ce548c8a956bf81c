/*
 * passThrough returns its argument as it is, null included, for any type.
 */
package com.facebook.nullness.util;

/**
 * Hands a value on unchanged; a field set through it reads as deliberately nullable.
 */
public final class NullnessUtil {
    private NullnessUtil() {}

    public static <T> T passThrough(T value) {
        return value;
    }
}

/*
 * Thin static wrappers over Objects.equals, String.format and String.join; only isEmpty adds logic
 * of its own.
 */
package com.facebook.common.util;

import java.util.Locale;
import java.util.Objects;

/**
 * Null-safe string checks, and formatting that does not depend on the device's locale.
 */
public final class StringUtil {
    private StringUtil() {}

    public static boolean isEmpty(CharSequence s) {
        // Both null and "" count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    public static String format(String format, Object... args) {
        // Locale.US keeps digits and the decimal point the same on every device, so format("%.1f",
        // 1.5f) gives "1.5" even where the device locale writes "1,5".
        return String.format(Locale.US, format, args);
    }

    public static String join(String separator, Iterable<? extends CharSequence> parts) {
        return String.join(separator, parts);
    }
}

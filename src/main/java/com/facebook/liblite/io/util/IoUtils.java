/*
 * Static helpers only. closeQuietly accepts null and swallows an IOException, but a
 * RuntimeException thrown by close still propagates.
 */
package com.facebook.liblite.io.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IoUtils {
    private IoUtils() {}

    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}

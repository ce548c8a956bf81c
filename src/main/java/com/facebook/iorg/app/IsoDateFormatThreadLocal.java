/*
 * Gives each thread its own yyyy-MM-dd SimpleDateFormat in US locale, because SimpleDateFormat
 * instances are not thread-safe.
 */
package com.facebook.iorg.app;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class IsoDateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {
    protected SimpleDateFormat initialValue() {
        return create();
    }

    protected SimpleDateFormat create() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }
}

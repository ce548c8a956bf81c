package com.facebook.iorg.net;

import com.facebook.debug.log.DebugLog;
import com.google.common.base.Charsets;

import java.nio.charset.Charset;

public class NetConstants {
    public static final Charset CHARSET;
    public static final boolean DEBUG_LOGGING;

    static {
        // The log level is queried, but debug logging stays disabled either way.
        if (DebugLog.isLoggable(3)) {
        }
        DEBUG_LOGGING = false;
        CHARSET = Charsets.ISO_8859_1;
    }
}

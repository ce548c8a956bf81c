package com.facebook.iorg.appid;

/**
 * Holds a fixed 500 ms timeout value.
 */
@javax.a.e
public class AppIdTimeouts {
    private static final com.facebook.common.time.e timeout = com.facebook.common.time.e.a(500L);
}

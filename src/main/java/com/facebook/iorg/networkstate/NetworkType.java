package com.facebook.iorg.networkstate;

/**
 * Enum for the detected network type
 */
public enum NetworkType {
    /** Mobile network type. */
    MOBILE,
    /** Wifi network type. */
    WIFI,
    /** Unknown type. */
    UNKNOWN
}

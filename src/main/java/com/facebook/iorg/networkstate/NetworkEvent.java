/*
 * Paired connect and disconnect values for mobile, Wi-Fi, and tethering or hotspot.
 */
package com.facebook.iorg.networkstate;

/**
 * Enum for the network connectivity events broadcast by NetworkStateMonitor
 */
public enum NetworkEvent {
    CONNECTED_TO_MOBILE,
    NOT_CONNECTED_TO_MOBILE,
    CONNECTED_TO_WIFI,
    NOT_CONNECTED_TO_WIFI,
    CONNECTED_TO_TETHERING_OR_HOTSPOT,
    NOT_CONNECTED_TO_TETHERING_OR_HOTSPOT
}

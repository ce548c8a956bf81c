/*
 * Holds only a private static lock object. SystemServiceKeys uses this class as a key type.
 */
package com.facebook.common.systemservice;

public class DeviceLock {
    private static final Object lock = new Object();
}

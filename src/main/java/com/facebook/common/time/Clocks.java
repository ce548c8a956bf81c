/*
 * Each factory ignores its injector and returns a method reference. Wall time can jump when the
 * clock is changed, uptime stops during deep sleep, and elapsed realtime keeps counting through
 * sleep.
 */
package com.facebook.common.time;

import android.os.SystemClock;

import com.facebook.inject.Injector;

/**
 * The clocks that the injector binds: wall time, uptime and elapsed realtime, in milliseconds.
 */
public final class Clocks {
    private Clocks() {}

    public static Clock createSystemClock(Injector injector) {
        return System::currentTimeMillis;
    }

    public static Clock createUptimeClock(Injector injector) {
        return SystemClock::uptimeMillis;
    }

    public static Clock createElapsedClock(Injector injector) {
        return SystemClock::elapsedRealtime;
    }
}

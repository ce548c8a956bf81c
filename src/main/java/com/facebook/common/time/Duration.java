/*
 * Every factory converts down to seconds and then multiplies by 1000, and of is the same as
 * seconds. For example, hours(2) becomes minutes(120), then seconds(7200), which is 7,200,000 ms.
 * The long multiplication is not checked, so very large inputs wrap around.
 */
package com.facebook.common.time;

/**
 * A length of time, held in milliseconds.
 */
public final class Duration {
    private final long millis;

    private Duration(long millis) {
        this.millis = millis;
    }

    public static Duration of(long seconds) {
        return seconds(seconds);
    }

    public static Duration seconds(long seconds) {
        return new Duration(seconds * 1000);
    }

    public static Duration minutes(long minutes) {
        return seconds(minutes * 60);
    }

    public static Duration hours(long hours) {
        return minutes(hours * 60);
    }

    public long toMillis() {
        return millis;
    }
}

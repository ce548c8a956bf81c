package com.facebook.anr;

/** Runnable tracking Ticker events */
public class AnrTicker
implements Runnable {

    /** Counter incremented each time the ticker runs, modulo 10 */
    private volatile int tick;

    /** Returns the current tick */
    public synchronized int getTick() {
            // Synchronized read of an int that run() updates on the main thread.
            return tick;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void run() {
            // Wraps at 10 so the value stays in 0..9 and never overflows; the watchdog only checks
            // whether it changed.
            tick = (tick + 1) % 10;
    }
}

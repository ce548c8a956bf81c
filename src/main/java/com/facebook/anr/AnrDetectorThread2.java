package com.facebook.anr;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread that runs in the background and ticks the {@link AnrWatchdog} at
 * regular intervals. If the main thread hasn't run the watchdog's ticker in
 * time, then an ANR is reported.
 */
class AnrDetectorThread2
extends Thread {

    private static final String TAG = AnrDetectorThread2.class.getSimpleName();

    /** The reporting interface */
    private final AnrWatchdog watchdog;

    /** Detection loop state */
    boolean running;
    /** The report is requested to dump */
    private boolean dumpRequested;
    /** The report to collect when a dump is requested */
    private AnrReport report;
    /** The ANR timeout */
    private long timeoutMs;
    /** When detection is suspended, rather than stopped */
    private boolean suspended;
    /** Whether the detector thread has been started */
    AtomicBoolean started;

    /**
     * Creates a new detector thread.
     * 
     * @param watchdog the watchdog instance
     * @param timeoutMs the ANR timeout
     */
    AnrDetectorThread2(final AnrWatchdog watchdog, final long timeoutMs) {
        this.watchdog = watchdog;
        this.timeoutMs = timeoutMs;
        setName("ANRDetector");
        started = new AtomicBoolean(false);
    }

    /**
     * Reports an error
     * 
     * @param e the exception
     */
    private void handleError(Throwable e) {
        // Stopping first ends the loop after the current pass, so a failing tick is not retried
        // every interval.
        stopDetector();
        watchdog.reportError("ANRDetectorThread.onDetectorError", e);
    }

    /**
     * Starts the detector thread, or resumes it if it is already running.
     */
    public synchronized void startDetector() {
            suspended = false;
            if (running) {
                    // Already running
                    Log.d(TAG, "ANRDetectorThread resuming");
                    // Wakes the run loop out of its indefinite suspended wait or its timed wait.
                    this.notify();
            } else {
                    // First time
                    this.start();
                    // running is set after start(); run() holds the monitor, which this
                    // synchronized method owns, so the loop cannot test running until this method
                    // returns.
                    running = true;
                    // Resets lastTick to -1 so the first comparison always counts as a received
                    // tick; ticker values are 0..9.
                    watchdog.reset();
                    Log.d(TAG, "ANRDetectorThread starting with priorities " +
                                    watchdog.normalPriority + " / " + watchdog.dumpPriority);
                    this.started.set(true);
            }
    }

    /**
     * Stops the detector loop.
     */
    public synchronized void stopDetector() {
            Log.d(TAG, "ANRDetectorThread stopDetector called");
            running = false;
            // Cuts the timed wait short so the loop notices running is false without waiting out
            // the timeout.
            this.notify();
    }

    /**
     * ANRDetectorThread main loop.
     */
    @Override
    public synchronized void run() {
            Process.setThreadPriority(watchdog.normalPriority);
            // Run the loop if the thread is running
            while (running) {

                    // Collect an ANR report
                    if (dumpRequested) {
                            dumpRequested = false;
                            Process.setThreadPriority(watchdog.dumpPriority);
                            // Collection runs at dump priority, then priority returns to normal
                            // for detection.
                            report.collect(Integer.MAX_VALUE);
                            Process.setThreadPriority(watchdog.normalPriority);
                    }

                    if (this.suspended) {
                            // Wait forever if detector is suspended
                            try {
                                    // wait() releases the monitor, letting startDetector and
                                    // stopDetector get in.
                                    this.wait();
                            } catch (InterruptedException ignored) {}
                    } else {
                            // Tick the watchdog
                            try {
                                    watchdog.tick(timeoutMs);
                            } catch (Exception e0) {
                                    // Any exception from tick stops the detector and goes to the
                                    // listener's onError.
                                    handleError(e0);
                            }

                            // Wait for ANR timeout interval
                            if (running) {
                                    // Remaining wait budget; wait can return early on notify or
                                    // spuriously, so the loop keeps waiting until timeoutMs has
                                    // really passed. E.g. 5000 ms, woken after 1200 ms, waits 3800
                                    // ms more.
                                    long finishTime = timeoutMs;
                                    while (finishTime > 0 && running) {
                                            long thisTime = SystemClock.elapsedRealtime();
                                            try {
                                                    this.wait(finishTime);
                                            } catch (InterruptedException ignored) {
                                            } finally {
                                                    // In finally so time spent is subtracted even on
                                                    // interruption.
                                                    finishTime -= SystemClock.elapsedRealtime() - thisTime;
                                            }
                                    }
                            }
                    }
            }
            Log.d(TAG, "ANRDetectorThread run loop ending");
    }
}

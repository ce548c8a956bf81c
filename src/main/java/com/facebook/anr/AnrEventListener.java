package com.facebook.anr;

/**
 * Implementations are called on the detector thread, not the main thread, since the watchdog
 * invokes them from tick and error handling.
 */
public interface AnrEventListener
{
    /**
     * Called when an ANR was detected.
     * 
     * @param report the ANR report
     */
    void onReport(AnrReport report);

    /**
     * Called when the ANR state changes: once with true when an ANR
     * is detected, and once with false when it recovers
     */
    void onAnrChanged(boolean anrState);

    /**
     * Called when an error occurs in the detector
     * 
     * @param msg
     * @param t
     */
    void onError(String msg, Throwable t);

    /**
     * Whether ANR reports should be generated
     * 
     * @return whether to enable ANR reporting
     */
    boolean isEnabled();
}

package com.facebook.anr;

/**
 * The reportable ANR states the {@link AnrWatchdog} may be at
 */
enum AnrState
{
    /** No ANR has been detected */
    NO_ANR_DETECTED,
    /** An ANR was reported */
    REPORTABLE_ANR_DETECTED,
    /** An ANR was detected but cannot be reported because it occurred in
     * a blacklisted stack */
    BLACKLISTED_ANR_DETECTED
}

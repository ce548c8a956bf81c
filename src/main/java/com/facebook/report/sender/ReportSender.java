package com.facebook.report.sender;

import com.facebook.anr.CrashReport;

/**
 * Represents a generic sender.
 */
public interface ReportSender {

    /**
     * Sends the passed {@code crashReport}.
     */
    void send(CrashReport crashReport) throws HttpSendException;
}

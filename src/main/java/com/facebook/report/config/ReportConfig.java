/*
 * Settings the crash reporter reads: report endpoint, retry count, timeout, network and dialog
 * choices, and the sender to use.
 */
package com.facebook.report.config;

import android.content.Context;

import com.facebook.report.sender.ConfigurableSender;

/**
 * Configuration of the crash reporter and its report sender.
 */
public interface ReportConfig {
    Context getContext();

    String getReportUrl();

    String[] getRecipients();

    String getAppName();

    /**
     * HttpReportSender passes this to its transport as the attempt count.
     */
    int getMaxAttempts();

    long getTimeoutMillis();

    boolean isWifiOnly();

    boolean isDialogEnabled();

    int getVersionCode();

    boolean isSendSilently();

    Thread.UncaughtExceptionHandler getExceptionHandler();

    ConfigurableSender getSender();

    boolean isExcluded(String keyword);

    boolean isLogEnabled();
}

/*
 * init stores the config for the whole process, sets up the shared report, which becomes the
 * default exception handler, and starts a thread running WatchdogTask with it. startAnrWatchdog
 * connects a watchdog to the main thread's Handler and to an AnrReporter built on the report. init
 * must run first, because every report uses the config it stores.
 */
package com.facebook.anr;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.facebook.report.config.ReportConfig;

/**
 * Sets up the process' crash reporter.
 */
public final class ErrorReporting {

  /** Installs the shared report as the default uncaught exception handler and sends what an earlier run left in its spool. */
  public static AnrReport init(ReportConfig config) {
    // Stored before report.init, so isEnabled is already true while the report is being set up.
    AnrExperiments.config = config;
    AnrReport report = SharedState.sharedState;
    report.init(config);
    new Thread(new WatchdogTask(report), "CrashReportSender").start();
    return report;
  }

  /** Starts watching the main thread; ANRs and their recovery go to the report's spool and sender. */
  public static void startAnrWatchdog(AnrReport report) {
    AnrWatchdog.getInstance(new AnrTicker(), new AnrReporter(report), new Handler(Looper.getMainLooper()),
        Process.THREAD_PRIORITY_BACKGROUND, Process.THREAD_PRIORITY_DEFAULT).start();
  }
}

/*
 * report() puts the main thread's stack into an AnrException and adds the unresponsive time,
 * process CPU time, cached gate flag and an optional description as string fields. reportRecovery
 * records how long the ANR lasted. Both go through spoolAndSend, so each call also sends every
 * waiting report. report() passes spool failures to its caller, while reportRecovery only logs
 * them.
 */
package com.facebook.anr;

import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Turns the watchdog's ANR and recovery notices into reports of the crash reporter.
 */
public class AnrReporter {
  private final AnrReport report;

  public AnrReporter(AnrReport report) {
    this.report = report;
  }

  /** Reports the main thread's current stack as an ANR. */
  public void report(long unresponsiveMs, long cpuTimeMs, boolean cachedGk, String description) throws IOException {
    AnrException error = new AnrException("ANR detected by ANRWatchdog");
    // The main thread's stack replaces this thread's, so the trace shows where the main thread is
    // stuck.
    error.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    CrashReport anr = report.createReport("anr", error);
    anr.put("anr_unresponsive_ms", Long.toString(unresponsiveMs));
    anr.put("process_cpu_time_ms", Long.toString(cpuTimeMs));
    anr.put("anr_cached_gk", Boolean.toString(cachedGk));
    if (description != null) {
      anr.put("anr_description", description);
    }
    report.spoolAndSend(anr);
  }

  public void reportRecovery(long anrDurationMs) {
    CrashReport recovered = report.createReport("anr_recovered", new AnrException("ANR recovered"));
    recovered.put("anr_duration_ms", Long.toString(anrDurationMs));
    try {
      report.spoolAndSend(recovered);
    } catch (IOException e) {
      Log.w(AnrExperiments.LOG_TAG, "Cannot spool ANR recovery", e);
    }
  }
}

/*
 * Keeps one shared ErrorLogger and the crash reporter that startup sets. report drops errors until
 * setReporter has run, and logError writes to logcat only.
 */
package com.facebook.iorg.app;

import android.util.Log;

import com.facebook.anr.AnrReport;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

/**
 * Holds the app's crash reporter once the start has set it up; errors the app survives go to it
 * (report) or to logcat (logError).
 */
public class ErrorReporter implements ErrorLogger {
  private static final ErrorReporter instance = new ErrorReporter();
  /**
   * Volatile, so a reporter set on one thread is seen by reports made on others.
   */
  private static volatile AnrReport reporter;

  public static void setReporter(AnrReport report) {
    reporter = report;
  }

  /** Hands an error the app survives to the crash reporter, once the start has set one up. */
  public static void report(Throwable error, String message) {
    // Reading the field once means the null check and the call see the same reporter.
    AnrReport current = reporter;
    if (current != null) {
      current.reportSoftError(error, message);
    }
  }

  public static ErrorReporter getInstance(Injector injector) {
    return instance;
  }

  @Override
  public void logError(String tag, String message, Throwable cause) {
    Log.e(tag, message, cause);
  }
}

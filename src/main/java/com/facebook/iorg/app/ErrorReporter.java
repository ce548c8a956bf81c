package com.facebook.iorg.app;

import android.util.Log;

import com.facebook.anr.AnrReport;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

/**
 * Holds the app's crash reporter once the start has set it up, and logs the errors the app survives.
 */
public class ErrorReporter implements ErrorLogger {
  private static final ErrorReporter instance = new ErrorReporter();
  private static volatile AnrReport reporter;

  public static void setReporter(AnrReport report) {
    reporter = report;
  }

  public static ErrorReporter getInstance(Injector injector) {
    return instance;
  }

  @Override
  public void logError(String tag, String message, Throwable cause) {
    Log.e(tag, message, cause);
  }
}

package com.facebook.iorg.app;

import com.facebook.anr.AnrReport;
import com.facebook.inject.Injector;

/**
 * Holds the app's crash reporter once the start has set it up.
 */
public class ErrorReporter {
  private static final ErrorReporter instance = new ErrorReporter();
  private static volatile AnrReport reporter;

  public static void setReporter(AnrReport report) {
    reporter = report;
  }

  public static ErrorReporter getInstance(Injector injector) {
    return instance;
  }
}

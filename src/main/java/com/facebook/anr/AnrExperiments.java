/*
 * Holds the ReportConfig that ErrorReporting.init stores, volatile so every thread sees it.
 * getConfig returns null and isEnabled returns false until init has run.
 */
package com.facebook.anr;

import com.facebook.report.config.ReportConfig;

/**
 * Process-wide crash reporting settings: the config given to ErrorReporting.init.
 */
public final class AnrExperiments {
  public static final String LOG_TAG = "CrashReporting";
  static volatile ReportConfig config;

  public static ReportConfig getConfig() {
    return config;
  }

  /** ANR reports are made once crash reporting has been set up. */
  public static boolean isEnabled() {
    return config != null;
  }
}

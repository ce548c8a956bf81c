/*
 * Callback that receives a crash report.
 */
package com.facebook.anr;

public interface ReportListener {
  void report(CrashReport paramCrashReport);
}

package com.facebook.anr;

/**
 * Methods are called from the detector thread inside tick and reset.
 */
public interface AnrReportSession {
  /**
   * Describe the current report.
   * @param isAnr whether the report in progress is an ANR
   */
  String describe(boolean isAnr);
  /** Called before the report generates */
  void onBeforeReport();
  /** Called after the report generates */
  void onAfterReport();
  /** Called when the ANR state is cleared */
  void onClear();
}

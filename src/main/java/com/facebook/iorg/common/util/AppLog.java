/*
 * Routes every message to DebugLog under the fixed tag "iorg", passing the format and arguments
 * straight through. The error overloads differ only in whether a Throwable goes along. LOGGER is a
 * shared IorgLogger built with the same tag.
 */
package com.facebook.iorg.common.util;

import com.facebook.debug.log.DebugLog;
import com.facebook.iorg.common.logging.IorgLogger;

/**
 * The service layer's log, tagged "iorg", over DebugLog.
 */
public final class AppLog {
  public static final IorgLogger LOGGER = new IorgLogger("iorg");

  private AppLog() {}

  public static void log(String format, Object... args) {
    DebugLog.log("iorg", format, args);
  }

  public static void logWarning(String format, Object... args) {
    DebugLog.warn("iorg", format, args);
  }

  public static void logError(String format, Object... args) {
    DebugLog.error("iorg", format, args);
  }

  public static void logError(Throwable t, String format, Object... args) {
    DebugLog.error("iorg", t, format, args);
  }
}

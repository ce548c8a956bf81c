/*
 * Forwards each log call to DebugLog with the tag given at construction.
 */
package com.facebook.iorg.common.logging;

import com.facebook.debug.log.DebugLog;

/**
 * A log under one tag, over DebugLog.
 */
public class IorgLogger {
  private final String tag;

  public IorgLogger(String tag) {
    this.tag = tag;
  }

  public void debug(String format, Object... args) {
    DebugLog.debug(tag, format, args);
  }

  public void warn(String format, Object... args) {
    DebugLog.warn(tag, format, args);
  }

  public void error(String format, Object... args) {
    DebugLog.error(tag, format, args);
  }

  /**
   * The throwable is passed both as the cause and as the only format argument, so the message is
   * its toString.
   */
  public void debugException(Throwable t) {
    DebugLog.log(tag, t, "%s", t);
  }

  public void logException(Throwable t) {
    DebugLog.logException(tag, t, "%s", t);
  }

  /**
   * The message goes in as a "%s" argument, so percent signs in it are not read as format codes.
   */
  public void logError(Throwable t, String message) {
    DebugLog.error(tag, t, "%s", message);
  }
}

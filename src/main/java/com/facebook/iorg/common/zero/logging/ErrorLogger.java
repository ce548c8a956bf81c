/*
 * Implementations supply only the three-argument form.
 */
package com.facebook.iorg.common.zero.logging;

/**
 * Reports an error that the app survives, under the tag of the class that met it.
 */
public interface ErrorLogger {
  void logError(String tag, String message, Throwable cause);

  /**
   * Without a cause this forwards a null Throwable, so implementations must accept null.
   */
  default void logError(String tag, String message) {
    logError(tag, message, null);
  }
}

package com.facebook.iorg.common.util;

/**
 * Waits before a retry.
 */
public interface RetryBackoff {
  void backoff();
}

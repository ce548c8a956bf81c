package com.facebook.iorg.common.util;

/**
 * Waits the initial delay before the first retry, and twice as long before each later one, up to
 * the maximum.
 */
public class ExponentialBackoff implements RetryBackoff {
  private final long maxDelayMs;
  private long delayMs;

  public ExponentialBackoff(long initialDelayMs, long maxDelayMs) {
    this.delayMs = initialDelayMs;
    this.maxDelayMs = maxDelayMs;
  }

  @Override
  public synchronized void backoff() {
    try {
      Thread.sleep(delayMs);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    delayMs = Math.min(delayMs * 2, maxDelayMs);
  }
}

/*
 * Runnable that collects the given report, passing Integer.MAX_VALUE.
 */
package com.facebook.anr;

final class WatchdogTask implements Runnable {
  final AnrReport target;

  WatchdogTask(AnrReport report) {
    this.target = report;
  }

  @Override
  public void run() {
    target.collect(Integer.MAX_VALUE);
  }
}

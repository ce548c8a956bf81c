/*
 * Timer task that asks the proxy whether it is alive and, only when the answer differs from the
 * updater's running flag, stores it and posts a view refresh; exceptions are caught and logged so
 * they do not end the timer's thread.
 */
package com.facebook.iorg.app.fbs2.debug;

import com.facebook.iorg.common.util.AppLog;

import java.util.TimerTask;

class ProxyStatusPoller extends TimerTask {
  final ProxyStatusUpdater updater;

  ProxyStatusPoller(ProxyStatusUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void run() {
    try {
      boolean actualStatus = updater.proxyController.isAlive();
      if (updater.running != actualStatus) {
        updater.running = actualStatus;
        updater.scheduleUpdate();
      }
    } catch (Exception e) {
      AppLog.logError(e, "Proxy status updater failed");
    }
  }
}

/*
 * Runnable that redraws the status view from the updater's shared state: with no bound view it
 * only logs a warning, when running is true it shows the counts in the free colour, and otherwise
 * it shows a not-running notice in the paid colour.
 */
package com.facebook.iorg.app.fbs2.debug;

import com.facebook.R;
import com.facebook.iorg.common.util.AppLog;

import java.util.Locale;

class StatusViewRefresher implements Runnable {
  final ProxyStatusUpdater updater;

  StatusViewRefresher(ProxyStatusUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void run() {
    if (updater.statusView == null) {
      AppLog.logWarning("No view to update, call Fbs2DebugProxyStatusUpdater.bindViewForUpdates()");
    } else if (updater.running) {
      // For example, freeCount 3 and paidCount 1 display as "FREE: 3 | PAID: 1".
      updater.statusView.setText(String.format(
          Locale.US,
          "FREE: %d | PAID: %d",
          updater.freeCount,
          updater.paidCount));
      updater.statusView.setTextColor(android.support.v4.content.ContextCompat.getColor(
          updater.context,
          R.color.fbs2_free));
    } else {
      updater.statusView.setText("Proxy is NOT Running");
      updater.statusView.setTextColor(android.support.v4.content.ContextCompat.getColor(
          updater.context,
          R.color.fbs2_paid));
    }
  }
}

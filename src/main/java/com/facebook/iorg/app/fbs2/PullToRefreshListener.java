/*
 * On a swipe-to-refresh gesture, removes the activity's full-screen view, reloads the main web
 * view and logs the event. After 550 ms it runs a single reused runnable that turns the refresh
 * indicator off.
 */
package com.facebook.iorg.app.fbs2;

import android.support.v4.widget.SwipeRefreshLayout;

import com.facebook.iorg.common.IorgEvent;

class PullToRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  final Fbs2MainActivity activity;
  private Runnable refreshRunnable;

  public PullToRefreshListener(Fbs2MainActivity activity) {
    this.activity = activity;
    this.refreshRunnable = new StopRefreshRunnable(this, activity);
  }

  @Override
  public void onRefresh() {
    this.activity.removeFullScreenView();
    this.activity.webView.reload();
    this.activity.logEvent(IorgEvent.FBS2_PULL_TO_REFRESH, "main_webview");
    this.activity.handler.postDelayed(refreshRunnable, 550L);
  }
}

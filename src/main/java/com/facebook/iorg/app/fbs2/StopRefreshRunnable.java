package com.facebook.iorg.app.fbs2;

/**
 * A runnable that stops the refreshing indicator of the main activity's
 * swipe refresh layout.
 */
class StopRefreshRunnable implements Runnable {
  final PullToRefreshListener owner;
  final Fbs2MainActivity activity;

  StopRefreshRunnable(PullToRefreshListener owner, Fbs2MainActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  /**
   * Reaches the layout through the listener's activity; the activity field here is not used.
   */
  @Override
  public void run() {
    owner.activity.swipeRefresh.setRefreshing(false);
  }
}

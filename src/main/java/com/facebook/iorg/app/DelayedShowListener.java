/*
 * Callbacks from DeferredShowScheduler: one when a show is first requested, one when the delay
 * elapses.
 */
package com.facebook.iorg.app;

public interface DelayedShowListener {
  void onShowRequested(android.support.v4.app.FragmentActivity fragmentManager);
  void onDelayedElapsed();
}

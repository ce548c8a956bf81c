/*
 * Runnable that passes a search provider to the activity's omnibar through setUrlState, so the
 * omnibar update happens only when the task runs.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.common.config.SearchProvider;

class ApplySearchProviderTask implements Runnable {
  final Fbs2MainActivity activity;
  final SearchProvider provider;

  ApplySearchProviderTask(Fbs2MainActivity activity, SearchProvider provider) {
    this.activity = activity;
    this.provider = provider;
  }

  @Override
  public void run() {
    activity.omnibar.setUrlState(provider);
  }
}

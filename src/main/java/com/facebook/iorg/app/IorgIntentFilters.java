/*
 * Names the data-control local broadcast; dataControlFilter returns a new filter on each call,
 * matching only that action.
 */
package com.facebook.iorg.app;

import android.content.IntentFilter;

/**
 * The app's local broadcasts.
 */
public final class IorgIntentFilters {
  /** Data control is settled: the VPN is up, or the user declined it. */
  public static final String ACTION_DATA_CONTROL = "com.facebook.iorg.DATA_CONTROL";

  private IorgIntentFilters() {
  }

  public static IntentFilter dataControlFilter() {
    return new IntentFilter(ACTION_DATA_CONTROL);
  }
}

package com.facebook.iorg.app;

import android.content.Context;

import com.facebook.analytics2.logger.as;

final class AppInfoProvider implements as {
  final Context context;

  AppInfoProvider(Context context) {
    this.context = context;
  }

  /**
   * Returns what ContextProvider.get yields for the stored context.
   */
  @Override
  public String a() {
    return ContextProvider.get(context);
  }
}

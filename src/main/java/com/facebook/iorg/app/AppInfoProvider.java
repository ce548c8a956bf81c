/*
 * Implements as by returning from a() the name of the current process, looked up through
 * ProcessInfo on every call.
 */
package com.facebook.iorg.app;

import android.content.Context;

import com.facebook.analytics2.logger.as;
import com.facebook.common.process.ProcessInfo;

final class AppInfoProvider implements as {
  final Context context;

  AppInfoProvider(Context context) {
    this.context = context;
  }

  /**
   * Returns the name of the process that logs.
   */
  @Override
  public String a() {
    return ProcessInfo.current().getProcessName();
  }
}

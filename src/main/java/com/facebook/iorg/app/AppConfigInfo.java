/*
 * Adapts an AppVersionInfo to the g interface: a() returns a fixed string, while b() and c()
 * return the wrapped version name and version code.
 */
package com.facebook.iorg.app;

import com.facebook.analytics2.logger.g;
import com.facebook.iorg.common.AppVersionInfo;

final class AppConfigInfo implements g {
  final AppVersionInfo config;

  AppConfigInfo(AppVersionInfo config) {
    this.config = config;
  }

  @Override
  public String a() {
    return "YOUR_APP_ID";
  }

  @Override
  public String b() {
    return config.versionName;
  }

  @Override
  public int c() {
    return config.versionCode;
  }
}

/*
 * The bug reporter reads everything it needs from the host app through these getters: the upload
 * target, credentials, app, page and ad account ids, the user, and the build and device it runs
 * on.
 */
package com.facebook.liblite.bugreporter;

import android.content.Context;

import com.facebook.liblite.config.ConfigProvider;
import com.facebook.liblite.user.UserInfo;

/** What the bug reporter needs from the app. */
public interface BugReporterConfig {
  /** Where reports are uploaded. */
  String getBaseUrl();

  Context getContext();

  ConfigProvider getProvider();

  String getClientToken();

  /** Sent as the report's product id. */
  String getAppId();

  String getPageId();

  String getAdAccountId();

  String getAppName();

  String getUserAgent();

  UserInfo getUserInfo();

  String getVersionName();

  String getChannel();

  String getDeviceId();

  String getBuildFlavor();
}

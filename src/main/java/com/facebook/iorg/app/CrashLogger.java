/*
 * Supplies the settings that a crash reporter reads through ReportConfig: where and how reports
 * are sent, how often sending is retried, and which uncaught-exception handler comes next. Values
 * come from the constructor and the app's package, and getSender builds an HttpReportSender over
 * this object.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.report.config.ReportConfig;
import com.facebook.report.sender.ConfigurableSender;
import com.facebook.report.sender.HttpReportSender;

/**
 * The app's crash report settings: reports go as form posts to the crash log URL.
 */
public class CrashLogger implements ReportConfig {
  private final Context context;
  private final String reportUrl;
  private final boolean debug;
  /**
   * Read once at construction, so it holds whatever default handler was installed at that moment;
   * building this object before the crash handler replaces the default keeps the earlier handler.
   */
  private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

  public CrashLogger(Context context, String reportUrl, boolean debug) {
    this.context = context;
    this.reportUrl = reportUrl;
    this.debug = debug;
  }

  /** The "uploads.base" system property points the reports at another server. */
  public static Uri crashLogUri(String appId) {
    // With no property set, the built-in base is used. Either way "/crash_logs" is appended, and
    // appId is added, encoded, as the app_id query parameter.
    return Uri.parse(System.getProperty("uploads.base", "https://crashes.example") + "/crash_logs")
        .buildUpon().appendQueryParameter("app_id", appId).build();
  }

  @Override public Context getContext() { return context; }

  @Override public String getReportUrl() { return reportUrl; }

  @Override public String[] getRecipients() { return new String[0]; }

  /** Sent as the user agent of the reports. */
  @Override public String getAppName() { return context.getPackageName(); }

  /**
   * Each report gets up to 3 attempts, and each attempt is allowed 10000 ms, which is 10 seconds.
   */
  @Override public int getMaxAttempts() { return 3; }

  @Override public long getTimeoutMillis() { return 10000L; }

  /** Reports go out on any network. */
  @Override public boolean isWifiOnly() { return false; }

  /** The sender reads this as "send through the set proxy": reports go direct. */
  @Override public boolean isDialogEnabled() { return false; }

  @Override public int getVersionCode() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // An unknown package reports version 0 instead of throwing.
      return 0;
    }
  }

  @Override public boolean isSendSilently() { return true; }

  /** The handler that was the default before crash reporting was set up; crashes are handed on to it. */
  @Override public Thread.UncaughtExceptionHandler getExceptionHandler() { return previousHandler; }

  /**
   * Builds a new sender on every call.
   */
  @Override public ConfigurableSender getSender() { return new HttpReportSender(this); }

  @Override public boolean isExcluded(String keyword) { return false; }

  @Override public boolean isLogEnabled() { return debug; }
}

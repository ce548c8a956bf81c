/*
 * Supplies bug-reporter configuration: upload base URL, context, config provider, app identifiers,
 * user agent, user info, version, build channel, device id and flavor. Values come from the
 * injector-provided user-agent source, the Android context and package manager, and build
 * constants. get resolves the shared instance through the service bindings, while create builds a
 * new one.
 */
package com.facebook.iorg.app.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.facebook.common.build.BuildConstants;
import com.facebook.di.BindingDispatcher;
import com.facebook.identity.user.UserIdProvider;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.UserAgentProvider;
import com.facebook.liblite.bugreporter.BugReporterConfig;
import com.facebook.liblite.config.ConfigProvider;
import com.facebook.liblite.user.UserInfo;

public class AppConfig implements BugReporterConfig {
  private UserAgentProvider settings;
  /**
   * Taken from the uploads.base system property when it is set, otherwise a fixed default; read
   * once per instance.
   */
  private final String baseUrl = System.getProperty("uploads.base", "https://b-graph.facebook.com");
  private Context context;
  private ConfigProvider provider;

  public AppConfig(Injector container, Context context) {
    settings = UserAgentProvider.getFromInjector(container);
    this.context = context;
  }

  public static final AppConfig create(Injector container) {
    return new AppConfig(container, ContextProvider.getContext(container));
  }

  public static final AppConfig get(Injector injector) {
    return (AppConfig) BindingDispatcher.getBinding(ServiceBindings.appConfigService, injector);
  }

  @Override
  public String getBaseUrl() {
    return baseUrl;
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public ConfigProvider getProvider() {
    // Each call builds a fresh EmptyConfigProvider and overwrites the field.
    provider = new EmptyConfigProvider();

    return provider;
  }

  @Override
  public String getClientToken() {
    return "YOUR_CLIENT_TOKEN";
  }

  @Override
  public String getAppId() {
    return "YOUR_APP_ID";
  }

  @Override
  public String getPageId() {
    return "YOUR_PAGE_ID";
  }

  @Override
  public String getAdAccountId() {
    return "YOUR_AD_ACCOUNT_ID";
  }

  @Override
  public String getAppName() {
    return "FBS Portal";
  }

  @Override
  public String getUserAgent() {
    return this.settings.getUserAgent();
  }

  @Override
  public UserInfo getUserInfo() {
    return new UserInfo() {
      // The user id is looked up from the context on every call; the username is always empty.
      @Override public String getUserId() { return UserIdProvider.getUserId(context); }

      @Override public String getUsername() { return ""; }
    };
  }

  @Override
  public String getVersionName() {
    try {
      // Reads the versionName of this app's own package; the not-found case returns an empty
      // string.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  @Override
  public String getChannel() {
    return BuildConstants.isDebugBuild() ? "debug" : "release";
  }

  @Override
  public String getDeviceId() {
    // ANDROID_ID from the secure settings serves as the device id.
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  @Override
  public String getBuildFlavor() {
    // The package name doubles as the build flavor.
    return context.getPackageName();
  }
}

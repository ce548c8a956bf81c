/*
 * OkHttp3 analytics uploader whose HTTP client and user agent come from the app's injector. Its
 * overrides return those injected values, a fixed string, and an upload URL built from a system
 * property.
 */
package com.facebook.iorg.app.analytics2;

import okhttp3.OkHttpClient;

import android.content.Context;

import com.facebook.analytics2.uploader.okhttp3.OkHttp3AnalyticsUploader;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injectable;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.app.UserAgentProvider;

/**
 * Analytics uploader that uses the injected HTTP client and user agent.
 */
public class IorgAnalyticsUploader extends OkHttp3AnalyticsUploader implements Injectable {
  OkHttpClient client;
  UserAgentProvider userAgentProvider;

  public IorgAnalyticsUploader(Context context) {
    super(context);
    // The fields are filled just after the superclass constructor has finished, so they are still
    // null while it runs.
    injectFromContext(context, this);
  }

  private static final void injectFromContext(Context context, IorgAnalyticsUploader uploader) {
    // The feature flag chooses between direct member assignment and registry injection by class.
    if (FeatureFlags.ENABLED) {
      injectMembers(InjectorRegistry.get(context), uploader);
    } else {
      InjectorRegistry.inject(IorgAnalyticsUploader.class, uploader, context);
    }
  }

  public static final void injectMembers(Injector injector, IorgAnalyticsUploader uploader) {
    uploader.client = IorgAppModule.getHttpClient(injector);
    uploader.userAgentProvider = UserAgentProvider.getFromInjector(injector);
  }

  @Override
  protected OkHttpClient b() {
    return client;
  }

  @Override
  protected String c() {
    // The user agent is read from the provider on each call, not cached.
    return userAgentProvider.getUserAgent();
  }

  @Override
  protected String d() {
    return "YOUR_APP_ID|YOUR_CLIENT_TOKEN";
  }

  @Override
  protected String e() {
    // The base comes from the uploads.base system property when it is set, else from a built-in
    // default, and the logging path is appended to it.
    return System.getProperty("uploads.base", "https://analytics.example") + "/logging_client_events";
  }
}

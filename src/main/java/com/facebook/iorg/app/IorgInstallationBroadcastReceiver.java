/*
 * Reads the referrer extra of an install intent, pulls five utm values out of it and logs them as
 * an INSTALLED event. The analytics coordinator is injected the first time a broadcast arrives,
 * with the null context field marking that injection has not happened yet. After logging, the
 * coordinator is asked to read metadata again.
 */
package com.facebook.iorg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.di.FeatureFlags;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injectable;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

public class IorgInstallationBroadcastReceiver extends BroadcastReceiver implements Injectable {
  private final String tag = "IorgInstallationBroadcastReceiver";

  private final String utmSourceKey = "utm_source";
  private final String utmMediumKey = "utm_medium";
  private final String utmTermKey = "utm_term";
  private final String utmContentKey = "utm_content";
  private final String utmCampaignKey = "utm_campaign";

  /**
   * Set by injection. It stays null until the first onReceive, which is how that method detects
   * that injection is still needed.
   */
  Context context;

  AnalyticsCoordinator analyticsCoordinator;

  /**
   * Logs the utm parameters of the install referrer.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    AppLog.log("Received installation broadcast intent with referrer: " + referrer);

    if (this.context == null) {
      // Injects with the application context rather than the context passed to this call.
      $ul_injectMe(context.getApplicationContext(), this);
    }

    // An empty or missing referrer logs nothing. The "?" prefix lets Uri parse the referrer as a
    // query string; absent parameters are normalised by Strings.nullToEmpty before being logged.
    if (!Strings.isNullOrEmpty(referrer)) {
      // Example: the referrer utm_source=a&utm_medium=b yields source a and medium b, with empty
      // term, content and campaign.
      Uri uri = Uri.parse("?" + referrer);
      String utmSource = Strings.nullToEmpty(uri.getQueryParameter(utmSourceKey));
      String utmMedium = Strings.nullToEmpty(uri.getQueryParameter(utmMediumKey));
      String utmTerm = Strings.nullToEmpty(uri.getQueryParameter(utmTermKey));
      String utmContent = Strings.nullToEmpty(uri.getQueryParameter(utmContentKey));
      String utmCampaign = Strings.nullToEmpty(uri.getQueryParameter(utmCampaignKey));

      // ImmutableMap.of rejects null values, which is why each parameter first goes through
      // nullToEmpty.
      analyticsCoordinator.logEventWithParams(
          IorgEvent.INSTALLED,
          ImmutableMap.of(utmSourceKey, utmSource,
              utmMediumKey, utmMedium,
              utmTermKey, utmTerm,
              utmContentKey, utmContent,
              utmCampaignKey, utmCampaign));
      analyticsCoordinator.readMetadata();
    }
  }

    private static
        final void $ul_injectMe(Context context, IorgInstallationBroadcastReceiver receiver)
    {
        if (FeatureFlags.ENABLED)
            $ul_staticInjectMe(InjectorRegistry.get(context), receiver);
        else
            InjectorRegistry.inject(IorgInstallationBroadcastReceiver.class, receiver, context);
    }

    public static final void $ul_staticInjectMe(Injector injector, IorgInstallationBroadcastReceiver receiver)
    {
        // Assigning context here is what makes onReceive skip injection on later broadcasts.
        receiver.context = ContextProvider.getContext(injector);
        receiver.analyticsCoordinator = AnalyticsCoordinator.getInstanceFromRegistry(injector);
    }
}

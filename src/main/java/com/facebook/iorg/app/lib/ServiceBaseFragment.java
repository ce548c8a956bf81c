package com.facebook.iorg.app.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.SettingsStore;
import com.google.a.a.ap;
import com.google.a.a.au;
import com.google.a.c.bd;
import com.google.a.c.bh;

/**
 * Base fragment for the other service fragments
 */
public abstract class ServiceBaseFragment extends Fragment {
  /**
   * Reported as the service id and name for every shown fragment unless a subclass overrides
   * getAnalyticsIds.
   */
  private static final String IORG_INTERNET_BASICS_ANALYTICS_APP_ID = "YOUR_APP_ID";
  private static final String APP_DISPLAY_NAME = "FBS Portal";

  protected abstract boolean requiresSignIn();

  SettingsStore termsState;
  public MetadataLogger analytics;
  LocaleManager campaignStore;
  CampaignApi prefs;

  public abstract String getLogTag();

  public com.facebook.iorg.common.LocaleManager getCampaignStore() {
    return campaignStore;
  }

  public com.facebook.iorg.common.CampaignApi getPrefs() {
    return prefs;
  }

  /**
   * Service id and service name reported with analytics events.
   */
  protected Pair<ap<String>, ap<String>> getAnalyticsIds() {
    return Pair.create(
        ap.b(IORG_INTERNET_BASICS_ANALYTICS_APP_ID),
        ap.b(APP_DISPLAY_NAME));
  }

  /**
   * Final so the sign-in and eligibility gate cannot be skipped by subclasses.
   */
  @Override
  public final View a(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    if (requiresSignIn()) {
      // Signed-in fragments need an attached container that has accepted the terms.
      au.a(listener);
      au.b(listener.hasAcceptedTerms());
      if (!getPrefs().isEligible()) {
        // When not eligible, no view is created and null is returned.
        d(false);
        return null;
      }
    }
    return createContentView(inflater, container, savedInstanceState);
  }

  protected abstract View createContentView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState);

  public boolean shouldShowToolbar() {
    return true;
  }

  public ContainerCallbacks listener;

  public abstract String getTitle();

  @Override
  public void a(Context context) {
    super.a(context);
    // The listener is kept only when the host context implements ContainerCallbacks; otherwise it
    // stays null.
    if (context instanceof ContainerCallbacks) {
      listener = (ContainerCallbacks) context;
    }
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    injectFromContext(i(), this);
  }

  @Override
  public void d() {
    super.d();
    Pair<ap<String>, ap<String>> ids = getAnalyticsIds();
    // Missing analytics ids are reported as "none"; ToS acceptance is sent as "1" or "0".
    bh extraData = new bd()
        .b("fragmentName", getClass().getSimpleName())
        .b("serviceID", ids.first.a("none"))
        .b("serviceName", ids.second.a("none"))
        .b("acceptedToS", termsState.hasAcceptedTos() ? "1" : "0")
        .b();
    analytics.logEventWithParams(
        IorgEvent.FRAGMENT_SHOWN,
        extraData);
  }

  private static final void injectFromContext(Context context, ServiceBaseFragment target) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, target);
    } else {
      InjectorRegistry.inject(ServiceBaseFragment.class, target, context);
    }
  }

  /**
   * termsState and analytics must be set before the fragment is shown, where analytics is logged.
   */
  public static final void injectMembers(Injector injector, ServiceBaseFragment target) {
    target.campaignStore = com.facebook.iorg.common.LocaleManager.fromScope(injector);
    target.prefs = com.facebook.iorg.common.CampaignApi.lookup(injector);
    target.termsState = com.facebook.iorg.common.ServiceLocator.getSettings(injector);
    target.analytics = com.facebook.iorg.common.ServiceLocator.getMetadataLogger(injector);
  }
}

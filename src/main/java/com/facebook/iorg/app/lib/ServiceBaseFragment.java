/*
 * Common base for the service fragments. In onCreate it injects the campaign, settings and
 * analytics dependencies. onCreateView guards content creation behind the terms and eligibility
 * checks, and onStart logs a fragment-shown event every time. Subclasses supply the content view,
 * title and log tag, and say whether sign-in is required. The call order matters: onAttach
 * captures the host as listener, onCreate injects the fields, and only then do onCreateView and
 * onStart read them.
 */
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
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

/**
 * Base fragment for the other service fragments
 */
public abstract class ServiceBaseFragment extends Fragment {
  private static final String IORG_INTERNET_BASICS_ANALYTICS_APP_ID = "YOUR_APP_ID";
  private static final String APP_DISPLAY_NAME = "FBS Portal";

  /**
   * When true, onCreateView needs an attached listener reporting accepted terms, and shows nothing
   * for users who are not eligible.
   */
  protected abstract boolean requiresSignIn();

  /**
   * These four fields are filled in onCreate by injectFromContext and stay null before it runs.
   */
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
  protected Pair<Optional<String>, Optional<String>> getAnalyticsIds() {
    return Pair.create(
        Optional.of(IORG_INTERNET_BASICS_ANALYTICS_APP_ID),
        Optional.of(APP_DISPLAY_NAME));
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    if (requiresSignIn()) {
      // These checks throw rather than build content when there is no host listener or the terms
      // have not been accepted.
      Preconditions.checkNotNull(listener);
      Preconditions.checkState(listener.hasAcceptedTerms());
      // A user who is not eligible gets a null view, and this fragment's menu items are hidden.
      if (!getPrefs().isEligible()) {
        setMenuVisibility(false);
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

  /**
   * listener is set only when the host context implements ContainerCallbacks; otherwise it stays
   * null.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ContainerCallbacks) {
      listener = (ContainerCallbacks) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection runs after super.onCreate and before onCreateView and onStart, both of which read
    // the injected fields.
    injectFromContext(getContext(), this);
  }

  @Override
  public void onStart() {
    super.onStart();
    Pair<Optional<String>, Optional<String>> ids = getAnalyticsIds();
    // Example: with the default ids and accepted terms, the event carries this subclass's simple
    // name, the two default ids and acceptedToS "1". Without accepted terms, acceptedToS is "0".
    ImmutableMap extraData = new ImmutableMap.Builder()
        .put("fragmentName", getClass().getSimpleName())
        .put("serviceID", ids.first.or("none"))
        .put("serviceName", ids.second.or("none"))
        .put("acceptedToS", termsState.hasAcceptedTos() ? "1" : "0")
        .build();
    analytics.logEventWithParams(
        IorgEvent.FRAGMENT_SHOWN,
        extraData);
  }

  /**
   * When the feature flag is on, the fields are set directly from the context's injector through
   * injectMembers; otherwise the registry injects them for this class.
   */
  private static final void injectFromContext(Context context, ServiceBaseFragment target) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, target);
    } else {
      InjectorRegistry.inject(ServiceBaseFragment.class, target, context);
    }
  }

  /**
   * Sets campaignStore, prefs, termsState and analytics from the given injector.
   */
  public static final void injectMembers(Injector injector, ServiceBaseFragment target) {
    target.campaignStore = com.facebook.iorg.common.LocaleManager.fromScope(injector);
    target.prefs = com.facebook.iorg.common.CampaignApi.lookup(injector);
    target.termsState = com.facebook.iorg.common.ServiceLocator.getSettings(injector);
    target.analytics = com.facebook.iorg.common.ServiceLocator.getMetadataLogger(injector);
  }
}

/*
 * Decides where the app goes at launch and shows interim screens until then. setupContent injects
 * dependencies, applies a tester phone from a VIEW link and builds the action bar. It then either
 * routes at once when the session is eligible, or shows a connectivity splash whose callbacks
 * route later. route prefers a QP dialog, then the v2 activity, then routeByEligibility, which
 * shows the NUX, launches the main or settings activity, or shows a not-eligible message. Handing
 * off to the main, settings or v2 activity finishes this one.
 */
package com.facebook.iorg.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.View;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.intent.launch.ActivityLauncher;
import com.facebook.iorg.app.IorgActionBar;
import com.facebook.iorg.app.IorgAppLoadingBar;
import com.facebook.iorg.app.fbs2.Fbs2MainActivity;
import com.facebook.iorg.app.fragment.CallbackPair;
import com.facebook.iorg.app.fragment.NotEligibleFragment;
import com.facebook.iorg.app.fragment.NuxFragment;
import com.facebook.iorg.app.fragment.ConnectivityFragment;
import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.app.notifications.NotificationAlarmScheduler;
import com.facebook.iorg.app.notifications.NotificationPoster;
import com.facebook.iorg.app.notifications.NotificationStateStore;
import com.facebook.iorg.app.notifications.api.FbsNotification;
import com.facebook.iorg.app.qp.QpDialogFragment;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.CampaignMessages;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.events.ZeroEventBus;

public class IorgLauncherActivity extends BaseIorgActivity implements ContainerCallbacks {
  private IorgAppLoadingBar loadingBar;
  IorgActionBar actionBar;
  private CallbackPair splashFragment;
  MetadataLogger eventLogger;
  AccessChecker featureFlags;
  SettingsStore fbsSettings;
  AuthTokenManager sessionReset;
  ZeroEventBus zeroManager;
  NotificationAlarmScheduler notificationManager;
  NotificationStateStore notificationHandler;
  private LauncherDismissSubscriber fbsListener;

  private boolean isFirstRun;
  private Handler handler;

  /**
   * With FeatureFlags.ENABLED the fields are filled directly through injectMembers; otherwise the
   * registry injects them. Either way this must run before any injected field is read.
   */
  private static final void injectFromContext(Context context, IorgLauncherActivity activity) {
    if (FeatureFlags.ENABLED) {
      injectMembers(InjectorRegistry.get(context), activity);
    } else {
      InjectorRegistry.inject(IorgLauncherActivity.class, activity, context);
    }
  }

  public static final void injectMembers(Injector injector, IorgLauncherActivity activity) {
    activity.eventLogger = ServiceLocator.getMetadataLogger(injector);
    activity.featureFlags = ServiceLocator.getAccessChecker(injector);
    activity.fbsSettings = ServiceLocator.getSettings(injector);
    activity.sessionReset = AuthTokenManager.lookupInstance(injector);
    activity.zeroManager = ZeroEventBus.get(injector);
    activity.notificationManager = NotificationAlarmScheduler.get(injector);
    activity.notificationHandler = NotificationStateStore.get(injector);
  }

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    injectFromContext(this, this);

    Intent intent = getIntent();
    // Only a VIEW intent carrying data is inspected. A tester_phone query parameter that differs
    // from the stored one replaces it and drops the auth token and the session cache, so later
    // work runs under the new number. An equal or absent value leaves everything as it was.
    if ("android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null) {
      String testerPhone = intent.getData().getQueryParameter("tester_phone");
      if (testerPhone != null && !testerPhone.equals(fbsSettings.getTesterPhoneNumber().orNull())) {
        AppLog.log("Starting with tester phone: %s", testerPhone);
        fbsSettings.setTesterPhoneNumber(testerPhone);
        sessionReset.clearToken();
        sessionManager.clearCache();
      }
    }
    // Read before routing because routeByEligibility may clear it when the carrier skips the NUX.
    isFirstRun = !fbsSettings.hasAcceptedTos();

    handler = new Handler();

    setContentView(R.layout.iorg_launcher);
    loadingBar = (IorgAppLoadingBar) findViewById(R.id.iorg_loading_bar);
    actionBar = (IorgActionBar) findViewById(R.id.iorg_action_bar);
    actionBar.showLogo();
    if (featureFlags.isAccessAllowed()) {
      actionBar.setMoreClickListener(new LauncherClickListener(this));
    }

    if (sessionManager.isEligible()) {
      route(true /* startUpAfter1Seconds */);
    } else {
      showSplash();
    }

    handleNotification();
  }

  private void handleNotification() {
    FbsNotification notification = getSourceNotification(getIntent());
    if (notification != null) {
      notificationHandler.markClicked(notification);
    }
    // Scheduling runs on every launch, whether or not the intent came from a notification.
    notificationManager.schedule(false);
  }

  /**
   * Replaces the container without adding a back-stack entry, so these launcher screens are not
   * revisited with back. commitAllowingStateLoss lets the commit go through even after the
   * activity state was saved, accepting that the change may be lost on restore.
   */
  private void showFragment(ServiceBaseFragment fragment) {
    String tag = fragment.getLogTag();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, fragment, tag)
        .commitAllowingStateLoss();
  }

  /**
   * Order matters: a present QP config wins over everything, then a v2 config unless the intent
   * has force_v1 set to true, and only then eligibility. For example, a campaign with both QP and
   * v2 configs shows the QP dialog and registers a dismiss subscriber on the event bus.
   */
  private void route(boolean startUpAfter1Seconds) {
    boolean forceV1 = getIntent().getBooleanExtra("force_v1", false);
    CampaignResponse campaign = sessionManager.getCurrentCampaign();
    if (campaign.qpConfig.isPresent()) {
      fbsListener = new LauncherDismissSubscriber(this);
      zeroManager.register(fbsListener);
      showFragment(QpDialogFragment.newInstance(campaign.qpConfig.get()));
    } else if (campaign.hasV2Config() && !forceV1) {
      launchFbs2(startUpAfter1Seconds);
    } else {
      routeByEligibility(startUpAfter1Seconds);
    }
  }

  /**
   * Launches the v2 activity in a new task, records the v2 key as true and ends this activity.
   */
  private void launchFbs2(boolean startUpAfter1Seconds) {
    Intent intent = new Intent(this, Fbs2MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    launchWithFlags(intent, startUpAfter1Seconds);
    fbsSettings.setKeyV2(true);
    finish();
  }

  /**
   * Clears the v2 key first, since reaching this method means the v1 path was chosen.
   */
  final void routeByEligibility(boolean startUpAfter1Seconds) {
    fbsSettings.setKeyV2(false);
    CampaignResponse campaign = sessionManager.getCurrentCampaign();
    switch (campaign.eligibility) {
      case ELIGIBLE:
        AppLog.log("Client is eligible");
        // On a first run whose carrier config sets skipClientNux, the terms are accepted
        // automatically and isFirstRun is cleared, so the main screen launches instead of the NUX.
        // Example: isFirstRun true with skipClientNux true gives launchMain; with skipClientNux
        // false it gives showNux.
        if (isFirstRun && campaign.carrierConfig.isPresent() && campaign.getCarrierConfig().skipClientNux) {
          fbsSettings.setAcceptedTos();
          isFirstRun = false;
        }
        if (isFirstRun) {
          showNux();
        } else {
          launchMain(startUpAfter1Seconds);
        }
        break;
      // Client is NOT eligible, but is in a country that offers FBS
      case INELIGIBLE_BUT_IN_COUNTRY:
        AppLog.log("Client is NOT eligible, but is in a country that offers FBS");
        String ineligibleText;
        // A campaign-supplied override text wins; otherwise the localized default is formatted
        // with the carrier config's country name.
        if (campaign.localizedStrings.isPresent() && campaign.localizedStrings.get().ineligibleInCountryOverrideText.isPresent()) {
          ineligibleText = campaign.localizedStrings.get().ineligibleInCountryOverrideText.get();
        } else {
          ineligibleText = getString(R.string.iorg_ineligible_but_in_country,
              campaign.getCarrierConfig().countryName);
        }
        showFallback(IorgEvent.INELIGIBLE_BUT_IN_COUNTRY,
          ineligibleText);
        break;
      // There's no FBS in the country
      case NO_FBS_IN_COUNTRY:
        AppLog.log("No FBS in your country");
        // getFallback picks both the event to log and the message from the campaign, given the
        // localized no-FBS string.
        Pair<IorgEvent, String> fallback = CampaignMessages.getFallback(campaign, getString(R.string.iorg_no_fbs_in_country));
        showFallback(fallback.first, fallback.second);
        break;
    }
  }

  private void showFallback(IorgEvent event, String message) {
    eventLogger.logEvent(event);

    if (featureFlags.isAccessAllowed()) {
      actionBar.setVisibility(View.VISIBLE);
    }
    loadingBar.setBackgroundDrawable(
        new ColorDrawable(getResources().getColor(R.color.iorg_dark_grey)));
    showFragment(NotEligibleFragment.newInstance(message));
  }

  private void launchMain(boolean startUpAfter1Seconds) {
    Intent intent;
    // This is the action string IorgSettingsActivity returns from getLaunchAction, so a settings
    // launch goes straight to settings instead of the main screen.
    if (".VIEW_SETTINGS_ACTION".equals(getIntent().getAction())) {
      intent = new Intent(this, IorgSettingsActivity.class);
    } else {
      // CLEAR_TOP with SINGLE_TOP reuses an existing main activity, which then receives the intent
      // in onNewIntent. Notification extras are copied so it can handle the notification there.
      intent = new Intent(this, IorgMainActivity.class).addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      FbsNotification notification = getSourceNotification(getIntent());
      if (notification != null) {
        intent.putExtras(
            NotificationPoster.createExtras(notification));
      }
    }
    launchWithFlags(intent, startUpAfter1Seconds);
  }

  /**
   * With startUpAfter1Seconds the launch suppresses animation twice, by intent flag and by a zero
   * pending transition. The launcher always finishes afterwards, so back does not return to it.
   */
  private void launchWithFlags(Intent intent, boolean startUpAfter1Seconds) {
    if (startUpAfter1Seconds) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
    ActivityLauncher.launch(intent, this);
    if (startUpAfter1Seconds) {
      overridePendingTransition(0, 0);
    }
    finish();
  }

  private void showSplash() {
    // The provider and callback are published as ConnectivityFragment's shared source so the
    // splash can reach this activity; onDestroy clears it again.
    splashFragment = new CallbackPair(
        new LauncherCampaignProvider(this),
        new LauncherCampaignCallback(this));
    ConnectivityFragment.setSharedSource(splashFragment);
    showFragment(ConnectivityFragment.newInstance(
        getResources()
            .getString(R.string.iorg_app_name),
        R.layout.iorg_splash));
  }

  final void openLegacyScreen() {
    Intent intent = new Intent(this, InternalSettingsActivity.class);
    ActivityLauncher.launch(intent, this);
  }

  private void showNux() {
    eventLogger.logEvent(IorgEvent.NUX_SHOW);
    showFragment(new NuxFragment());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the splash source and drops every pending message or runnable on the handler, so
    // nothing queued runs after destruction.
    ConnectivityFragment.clearSharedSource(splashFragment);
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onFragmentSelected(ServiceBaseFragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    String tag = fragment.getLogTag();
    fragmentManager.beginTransaction()
        .replace(R.id.fragment_container, fragment, tag)
        .addToBackStack(tag)
        .commit();
  }

  @Override
  public boolean hasAcceptedTerms() {
    return true;
  }

  @Override
  public void navigateBack() {
    getSupportFragmentManager().popBackStack();
  }

  @Override
  public void navigateForward() {
  }

  @Override
  public boolean isAvailable() {
    return false;
  }
}

/*
 * Base activity for the app's screens, which runs a fixed creation sequence. Fields are injected,
 * orientation is locked to portrait and the locale is cached; then the activity may detour to
 * IorgLauncherActivity and finish before building any content. Otherwise the platform onCreate
 * runs, the locale is refreshed and the subclass's setupContent builds the screen. onResume
 * recreates the activity when the locale differs from the cached one. onStart and onStop pair
 * availability start and end calls with dialog and show requests on the injected managers.
 */
package com.facebook.iorg.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.AvailabilityCheck;
import com.facebook.iorg.app.DeferredShowScheduler;
import com.facebook.iorg.app.FreeDataNotificationManager;
import com.facebook.iorg.app.IorgDialogManager;
import com.facebook.iorg.app.ReadinessCheck;
import com.facebook.iorg.app.notifications.api.FbsNotification;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.intent.launch.ActivityLauncher;

import java.util.Locale;

@TargetApi(9)
public abstract class BaseIorgActivity extends FragmentActivity implements ReadinessCheck, AvailabilityCheck {
  LocaleManager localeManager;
  CampaignApi sessionManager;

  FreeDataNotificationManager eventRegistrar;
  DeferredShowScheduler analyticsTracker;
  IorgDialogManager bookmarkSync;

  private Locale currentLocale;

  /**
   * FeatureFlags.ENABLED chooses the path: either the registry's injector passed to injectFields,
   * or the registry's class-based inject. onCreate needs these fields before anything else.
   */
  private static final void injectFromContext(Context context, BaseIorgActivity object) {
    if (FeatureFlags.ENABLED) {
      BaseIorgActivity.injectFields(
          InjectorRegistry.get(context),
          object);
    } else {
      InjectorRegistry.inject(BaseIorgActivity.class, object, context);
    }
  }

  /**
   * Each field is looked up from the given injector; onCreate reads localeManager right after
   * injection, so it must resolve first.
   */
  public static final void injectFields(Injector injector, BaseIorgActivity object) {
    object.localeManager = LocaleManager.fromScope(injector);
    object.sessionManager = CampaignApi.lookup(injector);
    object.eventRegistrar = FreeDataNotificationManager.fromInjector(injector);
    object.analyticsTracker = DeferredShowScheduler.getInstanceFromRegistry(injector);
    object.bookmarkSync = IorgDialogManager.getFromInjector(injector);
  }

  /** Whether this activity is the launcher itself. */
  private boolean isLauncherActivity() {
    return this.getClass() == IorgLauncherActivity.class;
  }

  // Launch the launcher detour views. Returns true if the detour was necessary.
  private boolean redirectToLauncherIfNeeded() {
    // There is no detour when terms are not accepted or the session is eligible; only accepted
    // terms with an ineligible session go on.
    if (!hasAcceptedTerms() || sessionManager.isEligible()) {
      return false;
    }

    // The launcher never redirects to itself, so there is no launch loop; onCreate gives it an
    // empty bundle instead.
    if (!isLauncherActivity()) {
      // The platform onCreate must still run before finish even though no content is built; the
      // empty bundle drops any saved state.
      super.onCreate(new Bundle());
      Intent detourIntent = new Intent(this, IorgLauncherActivity.class);
      detourIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      // Subclasses can pass an action to the launcher by overriding getLaunchAction; the default
      // null leaves the intent without one.
      String launchAction = getLaunchAction();
      if (launchAction != null) {
        detourIntent.setAction(launchAction);
      }
      ActivityLauncher.launch(detourIntent, this);
      // Zero enter and exit animations, together with FLAG_ACTIVITY_NO_ANIMATION, make the detour
      // switch screens without a visible transition.
      overridePendingTransition(0, 0);

      finish();

      return true;
    }
    return false;
  }

  /* Returns source notification if it exists in corresponding intent. Returns null otherwise. */
  protected FbsNotification getSourceNotification(Intent intent) {
    // Returns null for a null intent, for an intent without extras, or when the extras lack the
    // source_notification key.
    FbsNotification sourceNotification = null;
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null && bundle.containsKey("source_notification")) {
        sourceNotification = bundle.getParcelable("source_notification");
      }
    }
    return sourceNotification;
  }

  protected abstract void setupContent(Bundle savedInstanceState);

  public abstract boolean hasAcceptedTerms();

  protected String getLaunchAction() {
    return null;
  }

  public void restartActivity() {
    AppLog.log(
        "going to restart activity: '%s'",
        this.getClass().getName());
    recreate();
  }

  protected void clearSourceNotification() {
    // Removes the key from the activity's own intent, so a later
    // getSourceNotification(getIntent()) returns null.
    Bundle sourceNotificationBundle = getIntent().getExtras();
    if (sourceNotificationBundle != null &&
        sourceNotificationBundle.containsKey("source_notification")) {
      getIntent().removeExtra("source_notification");
    }
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    // Injection must come first because the following steps read localeManager and sessionManager.
    injectFromContext(this, this);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // We cache the locale here so that we can compare it with the updated locale.
    currentLocale = localeManager.getLocale();

    if (redirectToLauncherIfNeeded()) {
      return;
    }

    // When the launcher opens for an ineligible session, its saved state is dropped so it starts
    // fresh instead of restoring saved fragments.
    if (isLauncherActivity() && !sessionManager.isEligible()) {
      super.onCreate(new Bundle());
    } else {
      super.onCreate(savedInstanceState);
    }

    // Make sure the locale is configured properly.
    if (localeManager.isSdkSupported()) {
      localeManager.updateLocaleIfNeeded(this);
    }

    // This is reached only when no detour happened, so subclasses build their views only for an
    // activity that stays open.
    setupContent(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Restart the activity if the locale changed since it was created.
    if (localeManager.isSdkSupported() && !currentLocale.equals(localeManager.getLocale())) {
      // The comparison uses the locale cached in onCreate; for example, a cached English locale
      // against a current French one updates the locale and then recreates the activity.
      localeManager.updateLocaleIfNeeded(this);
      this.restartActivity();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // This start call is paired with onAvailabilityEnd in onStop.
    eventRegistrar.onAvailabilityStart(this);
    bookmarkSync.showIfNeeded(this);
    analyticsTracker.requestShow(this);
  }

  @Override
  protected void onStop() {
    // Managers are notified before super.onStop here, while in onStart they are notified after
    // super.onStart.
    eventRegistrar.onAvailabilityEnd(this);
    analyticsTracker.scheduleShow(this);
    super.onStop();
  }
}

/*
 * Decides when to ask the user to rate the app and runs the dialogs that follow. recordLaunch()
 * counts launches in SettingsStore unless rating is off or the current version code is already
 * marked rated; in that case the count resets to 0. hasEnoughLaunches() is true from 6 launches.
 * showRatingPrompt() marks the version rated and shows RatingDialogFragment, whose listener opens
 * the feedback dialog, which in turn opens the thank-you dialog. The fields are package-visible so
 * the listener classes can log events and launch the store link.
 */
package com.facebook.iorg.app.rating;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.facebook.R;
import com.facebook.common.time.Clock;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.common.time.Duration;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.Provider;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

public class AppRatingManager {
  public static final Duration PROMPT_DELAY = Duration.of(5L);

  /**
   * Provides the CategoryDialogLauncher that GooglePlayLaunchListener uses to open the store link.
   */
  Provider sharedPrefs;
  PackageManager packageManager;
  Context context;
  final MetadataLogger appEvents;
  private final SettingsStore prefsStore;
  final CampaignApi dialogConfig;
  /**
   * Set by showRatingPrompt() and passed on when the store link is launched; null until a prompt
   * has been shown.
   */
  IorgDialogDisplayContext dialogContext;

  public AppRatingManager(
      Clock clock,
      PackageManager packageManager,
      Provider sharedPrefs,
      Context context,
      MetadataLogger appEvents,
      SettingsStore prefsStore,
      CampaignApi dialogConfig) {
    this.packageManager = packageManager;
    this.sharedPrefs = sharedPrefs;
    this.context = context;
    this.appEvents = appEvents;
    this.prefsStore = prefsStore;
    this.dialogConfig = dialogConfig;
  }

  public static final AppRatingManager create(Injector injector) {
    return new AppRatingManager(
        null,
        ResourcesProvider.packageManagerOf(injector),
        IorgAppModule.getProvider(injector),
        ContextProvider.getContext(injector),
        ServiceLocator.getMetadataLogger(injector),
        ServiceLocator.getSettings(injector),
        CampaignApi.lookup(injector));
  }

  public static final AppRatingManager getInstance(Injector injector) {
    // Returns the instance bound under the isrService binding instead of building a new one.
    return (AppRatingManager) BindingDispatcher.getBinding(ServiceBindings.isrService, injector);
  }

  public void recordLaunch() {
    if (!prefsStore.isRatingEnabled()) {
      return;
    }

    if (isVersionRated()) {
      // The prompt was already displayed for the current app version.
      prefsStore.setNumberOfLaunchesSinceInstall(0);
      return;
    }

    incrementLaunchCount();
  }

  public boolean hasEnoughLaunches() {
    // Example: the sixth counted launch stores 6 and makes this true. The count drops back to 0
    // only through recordLaunch() once the version is rated.
    return getLaunchCount() >= 6;
  }

  /**
   * Show a dialog prompting the user to rate the app.
   */
  public boolean showRatingPrompt(FragmentManager fragmentManager, IorgDialogDisplayContext dialogContext) {
    // Showing a dialog after the fragment manager has saved its state would throw, so the prompt
    // is skipped and false tells the caller nothing was shown.
    if (fragmentManager.isStateSaved()) {
      AppLog.log("FragmentManager can't commit transactions, skipping dialog");
      return false;
    }

    this.dialogContext = dialogContext;

    // Marked before the dialog appears, so the next recordLaunch() treats this version as rated
    // and resets the count, whatever the user answers.
    markVersionRated();

    RatingDialogFragment dialog = RatingDialogFragment.newInstance(
        this.dialogContext,
        context.getString(R.string.iorg_appirater_prompt));
    dialog.setListener(new RatingDeclinedListener(this, fragmentManager));
    dialog.show(fragmentManager, "iorg_appirater");
    return true;
  }

  void showFeedbackDialog(FragmentManager fragmentManager, int starRating) {
    FeedbackDialogFragment dialog = FeedbackDialogFragment.newInstance(
            context.getString(R.string.iorg_appirater_feedback_prompt));
    dialog.setListener(new FeedbackListener(this, fragmentManager));
    // Adds the star rating to the bundle created by newInstance(), so that bundle must exist.
    Bundle args = dialog.getArguments();
    args.putInt("star_rating", starRating);
    dialog.show(fragmentManager, "iorg_feedback");
  }

  final void showThankYouDialog(FragmentManager fragmentManager, int starRating) {
    ThankYouDialogFragment dialog = ThankYouDialogFragment.newInstance();
    dialog.setListener(new GooglePlayLaunchListener(this, fragmentManager));
    Bundle args = dialog.getArguments();
    // Only a 5-star rating counts as high; 1 to 4 store false.
    args.putBoolean("high_rating", starRating == 5);
    dialog.show(fragmentManager, "iorg_thank_you");
  }

  /**
   * Falls back to 0 when the package cannot be found; then isVersionRated() is true for any stored
   * value of 0 or more.
   */
  private int getVersionCode() {
    int versionCode = 0;
    String packageName = context.getPackageName();
    try {
      versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) { }
    return versionCode;
  }

  private void incrementLaunchCount() {
    prefsStore.setNumberOfLaunchesSinceInstall(getLaunchCount() + 1);
  }

  private int getLaunchCount() {
    return prefsStore.getNumberOfLaunchesSinceInstall();
  }

  /**
   * Example: stored 12 and current 12 give true; after an update to 13 this gives false, so
   * launches are counted again.
   */
  private boolean isVersionRated() {
    return prefsStore.getLastRatedVersionCode() >= getVersionCode();
  }

  private void markVersionRated() {
    prefsStore.setLastRatedVersionCode(getVersionCode());
  }
}

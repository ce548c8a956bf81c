/*
 * Drives the app in Robolectric the way a tester would: start clears stored user data and the
 * cached campaign, opens the launcher with a deep link, taps continue and follows the intent to
 * the main activity. The polling helpers until and waitFor move the main looper's clock and also
 * sleep in real time, because the backend answers from another process while the app's own work
 * runs on other threads. The static injector and controller are set by start and next and read by
 * tests afterwards, so start must run first in each test.
 */
package com.facebook.iorg.app.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.R;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.app.activity.IorgMainActivity;
import com.facebook.iorg.app.activity.LauncherRouteTest;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.ServiceLocator;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app from its launcher against stubs/backend.py, as a tester on a fresh device. */
public final class AppRun {
  /**
   * Set by start; tests use it to reach the same singletons the app uses.
   */
  public static Injector injector;
  /** The activity next started last. */
  public static ActivityController<?> controller;

  /** Launcher, terms accepted (a new install id, so a new device for the backend), main screen. */
  public static IorgMainActivity start() throws Exception {
    LauncherRouteTest.startBackend();
    injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    // Singletons outlive a test, so stored settings and the cached campaign are cleared before the
    // launcher reads them.
    ServiceLocator.getSettings(injector).clearUserData();
    CampaignApi.lookup(injector).clearCache();
    IorgLauncherActivity launcher = Robolectric.buildActivity(IorgLauncherActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("iorg://start?tester_phone=%2B15550100")).putExtra("force_v1", true)).setup().get();
    View proceed = waitFor(launcher, R.id.continue_button);
    assertTrue(proceed.performClick());
    return next(launcher, IorgMainActivity.class);
  }

  /** Lets the app work until done, at most 10 s, the main thread's clock moving by step ms a turn. */
  public static void until(BooleanSupplier done, long step) throws InterruptedException {
    // Each turn moves the looper clock by step ms and sleeps 50 ms of wall time for background
    // threads; 200 turns cap the wait near 10 s, e.g. step 50 also moves the looper clock 10 s,
    // while step 0 runs only work already due and leaves the clock where it is.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
      Thread.sleep(50);
    }
    // Fails the test if done never held within the 200 turns.
    assertTrue(done.getAsBoolean());
  }

  public static void until(BooleanSupplier done) throws InterruptedException {
    until(done, 50);
  }

  /** The view with the id once it is shown. */
  public static View waitFor(Activity activity, int id) throws InterruptedException {
    // findViewById is null before the view is inflated, so null is checked before isShown.
    until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
    return activity.findViewById(id);
  }

  /** Opens the main screen's menu; the entry with the id. */
  public static View menu(Activity main, int id) throws InterruptedException {
    main.findViewById(R.id.iorg_action_bar_more_button).performClick();
    // Waiting for the settings entry shows the menu opened; the requested entry is then found from
    // that entry's root view and returned even when it is hidden.
    return waitFor(main, R.id.settings_button).getRootView().findViewById(id);
  }

  /** Starts the activity the given one asked for. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    // The started intent is taken from the shadow; if from started nothing it is null and the next
    // line throws.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertTrue(intent.getComponent().getClassName().equals(type.getName()));
    // Replaces controller, so it always refers to the activity built last.
    controller = Robolectric.buildActivity(type, intent);
    return type.cast(controller.setup().get());
  }
}

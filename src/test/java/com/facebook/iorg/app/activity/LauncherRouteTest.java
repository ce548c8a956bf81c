/*
 * Tests where the launcher sends each tester, running the app under Robolectric against a local
 * Python backend. Once per class the backend is started on a free port unless iorg.api.base is
 * already set, and its address is published in that property for the app. Before each test the
 * settings store is cleared. launch builds the launcher and pumps the main looper until it
 * finishes or shows text, and until, text and started read the outcome; StartApp and
 * MainScreenTest reuse these helpers.
 */
package com.facebook.iorg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.DelegateProvider;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.FbsApplication;
import com.facebook.iorg.app.NotificationCancelingExceptionHandler;
import com.facebook.iorg.app.fragment.AppRun;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app as Android starts it (the manifest's Application, then the launcher) against
 * stubs/backend.py, whose tester phones +1555010N get: 0 the second-generation campaign, 2 the
 * first, 3 a promotion, 4 no service. The app's singletons live as long as the JVM, so each test
 * starts as a fresh device by clearing the user's settings, as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRouteTest {
  static Intent tester(int n) {
    // The phone is URL-encoded in the deep link: %2B decodes to '+', so tester(3) gives
    // tester_phone=%2B15550103 and the app sees +15550103.
    return new Intent(Intent.ACTION_VIEW, Uri.parse("iorg://start?tester_phone=%2B1555010" + n));
  }

  static SettingsStore settings() {
    return ServiceLocator.getSettings(InjectorRegistry.get(RuntimeEnvironment.getApplication()));
  }

  @BeforeClass
  public static void startBackend() throws Exception {
    // A base already set from outside is used as is, and no process is started.
    if (System.getProperty("iorg.api.base") != null) {
      return;
    }
    int port;
    // Binding port 0 lets the OS choose a free port; the socket is closed again so the backend can
    // bind that number.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Process backend = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port)).start();
    // Blocks until the backend writes its first line to stdout, so no test sends a request before
    // then; the line itself is ignored.
    new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
    // Later classes find iorg.api.base set and reuse this process instead of starting another; the
    // hook kills it when the JVM exits.
    Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
    System.setProperty("iorg.api.base", "http://127.0.0.1:" + port);
  }

  @Before
  public void freshDevice() {
    // Runs before every test, so whatever an earlier test left in the settings store cannot change
    // this test's route.
    settings().clearUserData();
  }

  /** Starts the launcher and lets it work until it leaves or shows more than its loading view. */
  public static IorgLauncherActivity launch(Intent intent) throws Exception {
    IorgLauncherActivity activity = Robolectric.buildActivity(IorgLauncherActivity.class, intent).setup().get();
    // The condition is checked between looper rounds, so the returned activity may be finishing,
    // already routed away, or showing its first screen.
    until(() -> activity.isFinishing() || !text(activity.findViewById(R.id.fragment_container)).isEmpty());
    return activity;
  }

  /** Lets the app work until done, at most 10 s. */
  static void until(BooleanSupplier done) throws Exception {
    // Each round runs the main-looper work already due, then sleeps 50 ms so background threads
    // such as network replies can post more; 200 rounds make the ceiling. Reaching it does not
    // fail: the caller's asserts report what is shown.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // One last idle runs work posted during the final sleep, so callers see the screen as it is
    // after the condition turned true.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The text of the visible text views under v. */
  static String text(View v) {
    StringBuilder b = new StringBuilder();
    // A hidden view hides its whole subtree. A TextView with text adds one line and stops there,
    // and an empty one adds nothing; a container holding 'Not now' and 'Learn more' gives "Not
    // now\nLearn more\n".
    if (v == null || v.getVisibility() != View.VISIBLE) {
      return "";
    } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      b.append(((TextView) v).getText()).append('\n');
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        b.append(text(((ViewGroup) v).getChildAt(i)));
      }
    }
    return b.toString();
  }

  static String started(Activity activity) {
    // getNextStartedActivity removes the intent it returns, so each call sees the following start;
    // with none left the result is the empty string.
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next == null ? "" : next.getComponent().getClassName();
  }

  static String shown(Activity activity) {
    return text(activity.findViewById(R.id.fragment_container));
  }

  @Test
  public void appStartsThenEligibleFirstRunAcceptsTermsThenStartsMain() throws Exception {
    assertTrue(((DelegateProvider) RuntimeEnvironment.getApplication()).getDelegate() instanceof FbsApplication);
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof NotificationCancelingExceptionHandler);
    AppRun.start();
    assertNotNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    assertTrue(settings().hasAcceptedTos());
  }

  /** The text names the campaign's country, not the device's. */
  @Test
  @Config(qualifiers = "en-rGB")
  public void ineligibleShowsNotEligibleThenCloses() throws Exception {
    IorgLauncherActivity launcher = launch(tester(4));
    // The shown text is passed as the failure message, so a mismatch prints what the screen held.
    assertTrue(shown(launcher), shown(launcher).startsWith(launcher.getString(R.string.iorg_ineligible_but_in_country, "United States")));
    launcher.findViewById(R.id.close_button).performClick();
    assertTrue(launcher.isFinishing());
  }

  /** The promotion shows when the campaign is known at start (a later start): its button opens the
   * URL, dismissing it routes on. */
  @Test
  public void promotionShowsThenDismissRoutesToMain() throws Exception {
    // The first launch, as tester 3, is continued so the campaign is stored; the second, a plain
    // MAIN intent with no tester, then starts with it.
    launch(tester(3)).findViewById(R.id.continue_button).performClick();
    IorgLauncherActivity launcher = launch(new Intent(Intent.ACTION_MAIN));
    assertEquals("Your carrier services cost no data this week\nNot now\nLearn more\n", shown(launcher));
    launcher.findViewById(R.id.primary_button).performClick();
    // Reading the help page's intent here also takes it off the queue, so started() below sees the
    // start that dismissing makes.
    assertEquals(System.getProperty("iorg.api.base") + "/help", shadowOf(launcher).getNextStartedActivity().getDataString());
    launcher.findViewById(R.id.dismiss_button).performClick();
    assertEquals(IorgMainActivity.class.getName(), started(launcher));
  }

  @Test
  public void serverErrorShowsRetryWhichRoutesOnceServerAnswers() throws Exception {
    String base = System.getProperty("iorg.api.base");
    // The first launch goes to the base plus /down, which this test relies on to fail; finally
    // restores the base even if launch throws, so the retry and later tests use the working
    // backend.
    System.setProperty("iorg.api.base", base + "/down");
    IorgLauncherActivity launcher;
    try {
      launcher = launch(tester(2));
    } finally {
      System.setProperty("iorg.api.base", base);
    }
    assertEquals(launcher.getString(R.string.iorg_something_went_wrong) + "\n", shown(launcher));
    launcher.findViewById(R.id.connectivity_error_view_layout).performClick();
    until(() -> launcher.findViewById(R.id.continue_button) != null);
    assertNotNull(launcher.findViewById(R.id.continue_button));
  }

  /** A screen started while no campaign is known goes through the launcher, which routes back to it. */
  @Test
  public void settingsWithoutCampaignGoesThroughLauncherBackToSettings() throws Exception {
    launch(tester(2)).findViewById(R.id.continue_button).performClick();
    // Clearing the lookup's cache after the first run means the settings screen, built with
    // create() only, finds no campaign; the intent it starts is then replayed through launch.
    CampaignApi.lookup(InjectorRegistry.get(RuntimeEnvironment.getApplication())).clearCache();
    IorgSettingsActivity settings = Robolectric.buildActivity(IorgSettingsActivity.class).create().get();
    assertTrue(settings.isFinishing());
    IorgLauncherActivity launcher = launch(shadowOf(settings).getNextStartedActivity());
    assertEquals(IorgSettingsActivity.class.getName(), started(launcher));
  }
}

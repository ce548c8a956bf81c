package com.facebook.iorg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as Android starts it (the manifest's Application, then the launcher) against
 * stubs/backend.py. start() prints what a scenario's screens show (stubs/start-app.sh); each
 * scenario runs in its own JVM, as the app's singletons live as long as the process.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRouteTest {
  private static final String TESTER = "iorg://start?tester_phone=%2B15550100";

  @BeforeClass
  public static void startBackend() throws Exception {
    if (System.getProperty("iorg.api.base") != null) {
      return;
    }
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Process backend = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port)).start();
    new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
    Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
    System.setProperty("iorg.api.base", "http://127.0.0.1:" + port);
  }

  /** Starts the launcher and lets it work until it leaves or shows more than its loading view. */
  static IorgLauncherActivity launch(Intent intent) throws Exception {
    IorgLauncherActivity activity = Robolectric.buildActivity(IorgLauncherActivity.class, intent).setup().get();
    for (int i = 0; i < 200 && !activity.isFinishing() && text(activity.findViewById(R.id.fragment_container)).isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** The text of the visible text views under v. */
  static String text(View v) {
    StringBuilder b = new StringBuilder();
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

  static String started(IorgLauncherActivity activity) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next == null ? "" : next.getComponent().getClassName();
  }

  @Test
  public void eligibleFirstRunAcceptsTermsThenStartsMain() throws Exception {
    IorgLauncherActivity launcher = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(TESTER)).putExtra("force_v1", true));
    assertTrue(launcher.findViewById(R.id.continue_button).performClick());
    assertEquals(IorgMainActivity.class.getName(), started(launcher));
  }

  /** -Dstart.scenario=eligible|fbs2|ineligible|error: prints what the app shows. */
  @Test
  public void start() throws Exception {
    String scenario = System.getProperty("start.scenario");
    Assume.assumeNotNull(scenario);
    Intent intent = new Intent(Intent.ACTION_MAIN);
    if (scenario.equals("eligible") || scenario.equals("fbs2")) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TESTER)).putExtra("force_v1", scenario.equals("eligible"));
    } else if (scenario.equals("error")) {
      System.setProperty("iorg.api.base", System.getProperty("iorg.api.base") + "/unknown");
    }
    IorgLauncherActivity launcher = launch(intent);
    System.out.println("== " + scenario + ": the launcher shows\n" + text(launcher.getWindow().getDecorView()));
    View proceed = launcher.findViewById(R.id.continue_button);
    if (proceed != null && proceed.isShown()) {
      System.out.println("== continue pressed");
      proceed.performClick();
    }
    System.out.println("== started: " + started(launcher));
  }
}

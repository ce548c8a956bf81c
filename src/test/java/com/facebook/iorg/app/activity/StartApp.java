/*
 * Runs each whitespace-separated scenario in start.scenarios and writes a transcript to the file
 * named by start.out: '==' opens a scenario, '[...]' heads what a screen shows, and '--' records
 * an action. Each scenario clears the settings and picks a tester phone from its name (fbs2 0, qp
 * 3, ineligible 4, any other 2). The error scenario makes its first launch against the base plus
 * /down, then presses retry. Visible buttons are pressed, and the activities they start are built
 * and shown in turn; qp and fbs2 are launched a second time. In debug builds internal settings are
 * opened, the phone is shaken and a bug report is sent.
 */
package com.facebook.iorg.app.activity;

import static com.facebook.iorg.app.activity.LauncherRouteTest.launch;
import static com.facebook.iorg.app.activity.LauncherRouteTest.text;
import static com.facebook.iorg.app.activity.LauncherRouteTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.build.BuildConstants;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * What stubs/start-app.sh runs (not a test: surefire's default names leave it out). Starts the app as
 * Android does for each scenario in -Dstart.scenarios on the stand-in at -Diorg.api.base and writes
 * what each screen shows to -Dstart.out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  private PrintStream out;

  @Test
  public void start() throws Exception {
    // Creates or truncates the output file as UTF-8; it is closed only after the last scenario.
    out = new PrintStream(System.getProperty("start.out"), "UTF-8");
    // trim keeps leading spaces from producing an empty first scenario name.
    for (String scenario : System.getProperty("start.scenarios").trim().split("\\s+")) {
      out.println("== " + scenario);
      LauncherRouteTest.settings().clearUserData();
      String base = System.getProperty("iorg.api.base");
      int phone = scenario.equals("fbs2") ? 0 : scenario.equals("qp") ? 3 : scenario.equals("ineligible") ? 4 : 2;
      if (scenario.equals("error")) {
        System.setProperty("iorg.api.base", base + "/down");
      }
      IorgLauncherActivity launcher = launch(LauncherRouteTest.tester(phone));
      // Restored right after the first launch, so the retry and every later request use the
      // working base.
      System.setProperty("iorg.api.base", base);
      show("launcher (tester +1555010" + phone + ")", launcher);
      if (scenario.equals("error")) {
        out.println("-- retry pressed, the server answering again");
        // A copy that never changes, because the lambda below needs an effectively final variable
        // and launcher is reassigned later.
        IorgLauncherActivity retrying = launcher;
        retrying.findViewById(R.id.connectivity_error_view_layout).performClick();
        until(() -> retrying.findViewById(R.id.continue_button) != null);
        show("launcher", launcher);
      }
      // press runs for every scenario and clicks continue when shown; only qp and fbs2 are then
      // started again, to record what a later start shows.
      if (press(launcher, R.id.continue_button) && (scenario.equals("qp") || scenario.equals("fbs2"))) {
        next(launcher);
        out.println("-- app started again");
        show("launcher", launcher = launch(new Intent(Intent.ACTION_MAIN)));
        press(launcher, R.id.dismiss_button);
      }
      // Follows whatever the last press started: main after dismiss, or the screen continue led
      // to, and nothing when no activity was started.
      next(launcher);
      // Only a shown close button is pressed, after which the transcript notes whether the
      // launcher finishes.
      if (press(launcher, R.id.close_button)) {
        out.println("-- the launcher " + (launcher.isFinishing() ? "closes" : "stays"));
      }
    }
    out.close();
  }

  private boolean press(Activity activity, int id) {
    View button = activity.findViewById(id);
    if (button == null || !button.isShown()) {
      return false;
    }
    // The button must be a TextView, as a Button is, for its label to be written; performClick's
    // result is returned.
    out.println("-- pressed: " + ((TextView) button).getText());
    return button.performClick();
  }

  /** Starts the activity the given one asked for, if any, and shows it once it has text. */
  private Activity next(Activity from) throws Exception {
    // Takes the recorded start off the queue, so each start is followed once.
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent != null) {
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
      Activity next = controller.get();
      View root = next.getWindow().getDecorView();
      // Waits for more than three lines of visible text, or for a WebView with a URL; each line
      // ends in '\n' and split drops the trailing empty string, so four text views give four
      // parts.
      until(() -> text(root).split("\n").length > 3 || webView(root) != null && webView(root).getUrl() != null);
      show(next.getClass().getSimpleName(), next);
      // Internal settings are pressed only in debug builds, and only when the button is shown.
      if (BuildConstants.isDebugBuild() && press(next, R.id.internal_settings_button)) {
        shadowOf(Looper.getMainLooper()).idle();
        show("internal settings", next);
        shake(controller);
      }
      return next;
    }
    return null;
  }

  /** Debug builds: a shake of the phone, then the bug report it offers, sent to -Duploads.base. */
  private void shake(ActivityController<? extends Activity> controller) throws Exception {
    SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // The accelerometer is added, then pause and resume rerun the activity's lifecycle, so
    // listeners it registers on resume find the sensor.
    shadowOf(sensors).addSensor(accelerometer);
    controller.pause().resume();
    for (int i = 0; i < 3; i++) {
      // Three readings of 30 on the x axis, with timestamps 0, 1 and 2.
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
          .setValues(new float[] {30, 0, 0}).setTimestamp(i).build());
    }
    until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    out.println("-- phone shaken: " + shadowOf(confirm).getMessage());
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // peek leaves the intent queued, so next() below consumes it and starts the report screen.
    until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
    Activity report = next(controller.get());
    ((TextView) report.findViewById(R.id.text)).setText("Shaken from the start runner");
    press(report, R.id.report_button);
    // Waits for a dialog that is neither the confirm nor a progress dialog: the one holding the
    // report's outcome.
    until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    out.println("-- " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  private void show(String what, Activity activity) {
    out.println("[" + what + (activity.isFinishing() ? ", finishing" : "") + "]");
    // (?m)^ matches at each line start but not after the final newline, so "a\nb\n" becomes "  a\n
    // b\n".
    out.print(text(activity.getWindow().getDecorView()).replaceAll("(?m)^", "  "));
    WebView web = webView(activity.getWindow().getDecorView());
    if (web != null && web.isShown() && web.getUrl() != null) {
      out.println("  (web page) " + web.getUrl());
    }
  }

  private static WebView webView(View v) {
    // Depth first; a WebView is a ViewGroup, but its children are not searched. Returns the first
    // WebView found, which is v itself when v is one.
    for (int i = 0; v instanceof ViewGroup && !(v instanceof WebView) && i < ((ViewGroup) v).getChildCount(); i++) {
      WebView found = webView(((ViewGroup) v).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return v instanceof WebView ? (WebView) v : null;
  }
}

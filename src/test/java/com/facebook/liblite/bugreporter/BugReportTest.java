/*
 * Submits a bug report with a screenshot through the app's config manager, then checks the upload,
 * the success dialog and that the screenshot file is removed. A second test checks that the report
 * activity refuses an empty description. The upload server's URL goes into uploads.base before any
 * test runs, so the reporter posts to it.
 */
package com.facebook.liblite.bugreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.facebook.R;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.config.ConfigManager;
import com.facebook.report.UploadServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The app's bug reporter (ConfigManager, from its injector) against an upload server set before the app starts. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {
  /**
   * Static so that it can be created before the application starts and closed once after all
   * tests.
   */
  static UploadServer server;

  @BeforeClass
  public static void beforeStart() throws Exception {
    // Created before the application starts, so the property is already in place when the app
    // reads it.
    server = new UploadServer();
    System.setProperty("uploads.base", server.url());
  }

  @AfterClass
  public static void stopServer() {
    server.close();
  }

  @Test
  public void reportWithScreenshotIsUploadedAndFilesRemoved() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    File screenshot = new File(activity.getCacheDir(), "IMG_1.jpg");
    // The three bytes are placeholder content; the upload is checked only for the file name.
    Files.write(screenshot.toPath(), new byte[] {1, 2, 3});
    ConfigManager.fromContainer(InjectorRegistry.get(activity))
        .submitReport(activity, "page is blank", screenshot.getPath(), ReportSource.REPORT);
    // Waits for an upload on /bugs; the returned text begins with the method and path.
    String upload = server.next("/bugs", 10);
    assertTrue(upload, upload.startsWith("POST /bugs\n") && upload.contains("page is blank")
        && upload.contains("=IMG_1.jpg\n") && upload.contains("\"sdk\":\"35\""));
    // Waits up to 100 × 50 ms = 5 s while a progress dialog is still the latest dialog, idling the
    // main Looper so the result can be posted.
    for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(activity.getString(R.string.bug_report_successful_message, BugReporter.config.getAppName()),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    // After a successful upload the screenshot file has been deleted.
    assertFalse(screenshot.exists());
  }

  @Test
  public void emptyDescriptionIsRefused() {
    // The activity is built through its own intent factory and set up fully before the click.
    ReportBugActivity activity = Robolectric.buildActivity(ReportBugActivity.class,
        ReportBugActivity.createIntent(RuntimeEnvironment.getApplication(), "/none.jpg", ReportSource.REPORT, null, null)).setup().get();
    // The click happens with the description field left empty.
    activity.findViewById(R.id.report_button).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.bug_report_empty_input),
        shadowOf(dialog).getMessage().toString());
  }
}

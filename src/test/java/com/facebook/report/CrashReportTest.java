/*
 * Checks that the crash reporting the app sets up at start posts an uncaught exception to the
 * report URL, cancels the app's notifications and still passes the exception to the handler
 * installed before it. The class setup starts an UploadServer, sets the uploads.base property and
 * installs a recording default handler, all before Robolectric creates the application. The test
 * then reads the logged request back through UploadServer.next and matches its query, User-Agent
 * line and form fields.
 */
package com.facebook.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.facebook.iorg.app.NotificationCancelingExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** An uncaught exception, with the crash reporting the app's start sets up, reaches the report URL as a form post. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
  static UploadServer server;
  /**
   * Filled only by the handler installed in beforeStart; the test expects exactly the one crash
   * here, so the app's handler must pass it on once.
   */
  static final List<Throwable> handedOn = new ArrayList<>();

  /** Before the app starts: its report URL points here, and this is the handler it hands on to. */
  @BeforeClass
  public static void beforeStart() throws Exception {
    server = new UploadServer();
    System.setProperty("uploads.base", server.url());
    // Installed before the app starts, so the app's handler can wrap this one and forward to it.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
  }

  @AfterClass
  public static void stopServer() {
    server.close();
  }

  @Test
  public void uncaughtExceptionIsPostedAndHandedOn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Posted so the test can later check that the crash handler cancels every shown notification.
    notifications.notify(1, new android.app.Notification());
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof NotificationCancelingExceptionHandler);
    RuntimeException crash = new RuntimeException("boom");
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

    String request = server.next("/crash_logs", 5);
    assertTrue(request, request.startsWith("POST /crash_logs?app_id=YOUR_FACEBOOK_APP_ID\n" + app.getPackageName()
        + "\n"));
    assertTrue(request, request.contains("app=iorg") && request.contains("fb_app_id=YOUR_FACEBOOK_APP_ID")
        && request.contains("report_type=crash") && request.contains("java.lang.RuntimeException: boom"));
    assertEquals(List.of(crash), handedOn);
    assertEquals(0, Shadows.shadowOf(notifications).size());
    // A one-second wait that finds no second post shows the crash is reported only once.
    assertNull(server.next("/crash_logs", 1));
  }
}

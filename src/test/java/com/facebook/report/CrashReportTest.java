package com.facebook.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.facebook.anr.AnrReport;
import com.facebook.anr.ErrorReporting;
import com.facebook.iorg.app.CrashLogger;
import com.facebook.iorg.app.NotificationCancelingExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** An uncaught exception, set up as the start sets it up, reaches the report URL as a form post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {
  @Test
  public void uncaughtExceptionIsPostedAndHandedOn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    notifications.notify(1, new android.app.Notification());
    List<Throwable> handedOn = new ArrayList<>();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    try (UploadServer server = new UploadServer()) {
      System.setProperty("uploads.base", server.url());
      AnrReport report = ErrorReporting.init(new CrashLogger(app, CrashLogger.crashLogUri("123").toString(), true));
      report.putCustomData("app", "iorg");
      Thread.setDefaultUncaughtExceptionHandler(new NotificationCancelingExceptionHandler(app));
      RuntimeException crash = new RuntimeException("boom");
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

      String request = server.next(5);
      assertTrue(request, request.startsWith("POST /crash_logs?app_id=123\n" + app.getPackageName()
          + "\napplication/x-www-form-urlencoded\n"));
      assertTrue(request, request.contains("app=iorg") && request.contains("report_type=crash")
          && request.contains("java.lang.RuntimeException%3A+boom"));
      assertEquals(List.of(crash), handedOn);
      assertEquals(0, Shadows.shadowOf(notifications).size());
      assertNull(server.next(1));
    } finally {
      System.clearProperty("uploads.base");
    }
  }
}

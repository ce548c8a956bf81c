package com.facebook.anr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.facebook.iorg.app.CrashLogger;
import com.facebook.report.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/** A main thread blocked past the threshold is reported once, then its recovery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnrWatchdogTest {
  @Test
  public void blockedMainThreadIsReportedOnceThenRecovered() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    try (UploadServer server = new UploadServer()) {
      AnrReport report = ErrorReporting.init(new CrashLogger(app, server.url() + "/anr", false));
      org.robolectric.shadows.ShadowLog.stream = System.out;
      ErrorReporting.startAnrWatchdog(report);
      String anr = server.next(16);
      assertTrue(anr, anr.contains("report_type=anr&") && anr.contains("AnrWatchdogTest.blockedMainThread"));
      assertNull(server.next(6));
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      String recovered = server.next(8);
      assertTrue(recovered, recovered.contains("report_type=anr_recovered") && recovered.contains("anr_duration_ms="));
    }
  }

  @Test
  public void blacklistedStackIsIgnored() {
    StackTraceElement crashHandler = new StackTraceElement("com.facebook.acra.ErrorReporter", "handleException", null, 1);
    assertTrue(AnrWatchdog.isBlacklisted(new StackTraceElement[] {crashHandler}));
    assertFalse(AnrWatchdog.isBlacklisted(new Throwable().getStackTrace()));
  }
}

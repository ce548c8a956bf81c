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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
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
      ErrorReporting.startAnrWatchdog(report);
      Thread.sleep(500);
      advanceClock();
      String anr = server.next(12);
      assertTrue(anr, anr.contains("report_type=anr&") && anr.contains("AnrWatchdogTest.blockedMainThread"));
      advanceClock();
      assertNull(server.next(7));
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      advanceClock();
      String recovered = server.next(8);
      assertTrue(recovered, recovered.contains("report_type=anr_recovered") && recovered.contains("anr_duration_ms="));
    }
  }

  /** The detector waits 5 s of the (virtual) elapsed-time clock between checks. */
  private static void advanceClock() {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
  }

  @Test
  public void blacklistedStackIsIgnored() {
    StackTraceElement crashHandler = new StackTraceElement("com.facebook.acra.ErrorReporter", "handleException", null, 1);
    assertTrue(AnrWatchdog.isBlacklisted(new StackTraceElement[] {crashHandler}));
    assertFalse(AnrWatchdog.isBlacklisted(new Throwable().getStackTrace()));
  }
}

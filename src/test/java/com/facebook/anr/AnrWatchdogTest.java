/*
 * A Robolectric test of the watchdog that starts with the app. The test itself holds the main
 * thread, so its own method shows in the ANR stack, and the virtual clock is moved by hand.
 */
package com.facebook.anr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.facebook.report.UploadServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import org.robolectric.Shadows;

/** With the watchdog the app's start runs: a main thread blocked past the threshold is reported once, then its recovery. */
@RunWith(RobolectricTestRunner.class)
public class AnrWatchdogTest {
  static UploadServer server;

  /** Before the app starts: its report URL points here. */
  @BeforeClass
  public static void beforeStart() throws Exception {
    server = new UploadServer();
    System.setProperty("uploads.base", server.url());
  }

  @AfterClass
  public static void stopServer() {
    server.close();
  }

  @Test
  public void blockedMainThreadIsReportedOnceThenRecovered() throws Exception {
    // A pause in real time, not virtual time, that lets work off the main thread catch up before
    // the clock is moved.
    Thread.sleep(500);
    advanceClock();
    String anr = server.next("/crash_logs", 12);
    assertTrue(anr, anr.contains("report_type=anr\n") && anr.contains("AnrWatchdogTest.blockedMainThread"));
    advanceClock();
    // Five more seconds while still blocked must not bring a second report.
    assertNull(server.next("/crash_logs", 7));
    // Running the main looper's queued work lets the watchdog see the main thread answer, so the
    // next period reports the recovery and how long it lasted.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    advanceClock();
    String recovered = server.next("/crash_logs", 8);
    assertTrue(recovered, recovered.contains("report_type=anr_recovered") && recovered.contains("anr_duration_ms="));
  }

  /** The detector waits 5 s of the (virtual) elapsed-time clock between checks. */
  private static void advanceClock() {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
  }

  @Test
  public void blacklistedStackIsIgnored() {
    StackTraceElement crashHandler = new StackTraceElement("com.facebook.acra.ErrorReporter", "handleException", null, 1);
    // A stack containing ErrorReporter.handleException is blacklisted; the test's own stack is
    // not.
    assertTrue(AnrWatchdog.isBlacklisted(new StackTraceElement[] {crashHandler}));
    assertFalse(AnrWatchdog.isBlacklisted(new Throwable().getStackTrace()));
  }
}

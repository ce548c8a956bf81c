/*
 * A Robolectric test that points the app's uploads at a local UploadServer and then reads the
 * uploads in order. The first comes from start-up, and the next arrives only after the app goes to
 * the background.
 */
package com.facebook.analytics2.logger;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.DeferredShowScheduler;
import com.facebook.iorg.app.UserAgentProvider;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.report.UploadServer;

import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's analytics (IorgAnalyticsUploader): LAUNCHED from the app's start is uploaded; events
 * logged while an activity is in the foreground wait until the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
  static UploadServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new UploadServer();
    // Set before the application is created for the test, so the app's upload address comes from
    // this server.
    System.setProperty("uploads.base", server.url());
  }

  @AfterClass
  public static void stopServer() {
    server.close();
  }

  @Test
  public void launchedIsUploadedThenForegroundEventsOnBackground() throws Exception {
    Injector injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    String upload = server.next(10);
    // Each captured upload begins with the request line and path, then the User-Agent, then the
    // form body, which here starts with the access token.
    assertTrue(upload, upload.startsWith("POST /logging_client_events\n"
        + UserAgentProvider.getFromInjector(injector).getUserAgent()
        + "\naccess_token=YOUR_APP_ID|YOUR_CLIENT_TOKEN\n"));
    assertTrue(upload, upload.contains("iorg_launched"));
    DeferredShowScheduler activities = DeferredShowScheduler.getInstanceFromRegistry(injector);
    activities.requestShow(null);
    ServiceLocator.getMetadataLogger(injector).logEventWithParams(IorgEvent.PAUSED, Map.of());
    // After PAUSED is logged in the foreground, nothing may arrive within the short wait.
    assertNull(server.next(1));
    activities.scheduleShow(null);
    // Idling the main looper two seconds ahead runs the delayed work that sends the waiting
    // events, and LAUNCHED must not be sent a second time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    upload = server.next(10);
    assertTrue(upload, upload.contains("iorg_paused") && !upload.contains("iorg_launched"));
  }
}

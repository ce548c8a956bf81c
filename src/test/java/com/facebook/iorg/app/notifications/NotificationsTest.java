/*
 * Starts a new backend process on a free port before each test and points the app's API and upload
 * bases at it. A background thread reads the backend's stderr and records each decoded
 * notifications fetch line in fetches. fire sends the boot broadcast on its first call, fires the
 * next scheduled alarm and waits until the backend has logged n fetches, so within a test it must
 * be called with 1, 2, 3 in order. Tests then check what was posted and what each later fetch
 * reported about earlier notifications.
 */
package com.facebook.iorg.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.facebook.debug.log.DebugLog;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.notifications.IorgContentNotificationsService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The notification alarm, from the boot broadcast on, against a fresh stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
  /**
   * Written by the stderr reader thread and read by the test thread, hence a copy-on-write list.
   */
  private final List<String> fetches = new CopyOnWriteArrayList<>();
  private final Application app = RuntimeEnvironment.getApplication();
  private Process backend;
  private String base;
  private String uploads;

  @Before
  public void startBackend() throws Exception {
    int port;
    // Binding port 0 yields a free port; the socket is closed so the backend can bind it.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    backend = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port)).start();
    // Waits for the backend's first stdout line before any request is sent.
    new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
    BufferedReader log = new BufferedReader(new InputStreamReader(backend.getErrorStream()));
    // Lines are URL-decoded so the JSON in query strings can be matched with contains.
    new Thread(() -> log.lines().filter(l -> l.contains("zero.notifications?"))
        .forEach(l -> fetches.add(URLDecoder.decode(l, java.nio.charset.StandardCharsets.UTF_8)))).start();
    // setProperty returns the previous value, kept so stopBackend can put it back.
    base = System.setProperty("iorg.api.base", "http://127.0.0.1:" + port);
    uploads = System.setProperty("uploads.base", "http://127.0.0.1:" + port);
    // Clearing stored settings makes the boot run as on a new device.
    ServiceLocator.getSettings(InjectorRegistry.get(app)).clearUserData();
  }

  @After
  public void stopBackend() {
    backend.destroy();
    restore("iorg.api.base", base);
    restore("uploads.base", uploads);
  }

  static void restore(String key, String value) {
    // A null value means the property was unset before, so it is cleared instead of set.
    if (value == null) {
      System.clearProperty(key);
    } else {
      System.setProperty(key, value);
    }
  }

  /** Boots, then fires the alarm the boot scheduled until the backend has answered n fetches. */
  private List<Notification> fire(int n) throws Exception {
    if (n == 1) {
      app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Sends the PendingIntent of the alarm scheduled by the boot or the previous fetch, as if it
    // fired; with no alarm scheduled this throws.
    shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
    List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    // Up to 100 turns of 50 ms: until n fetches are logged, and during the first 40 turns (2 s)
    // also until something is posted. With notifications off, the fetch arrives but nothing is
    // posted, so it waits all 40 turns before returning an empty list.
    for (int i = 0; i < 100 && (fetches.size() < n || i < 40 && posted.isEmpty()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
      posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
    return posted;
  }

  @Test
  public void bootAlarmPostsThenReportsSeenThenClicked() throws Exception {
    List<Notification> posted = fire(1);
    assertEquals("Welcome", shadowOf(posted.get(0)).getContentTitle());
    assertEquals(Integer.valueOf(4 * 3600), ServiceLocator.getSettings(InjectorRegistry.get(app)).getPushNotificationsAlarmInterval());
    fire(2);
    // fetches.get(1) is the second fetch, which reports the posted notification as SEEN.
    assertTrue(fetches.get(1), fetches.get(1).contains("[{\"id\":\"welcome\",\"action\":\"SEEN\"}]"));
    // Starting the launcher with the notification's content intent acts as the tap the third fetch
    // reports as CLICKED.
    Robolectric.buildActivity(IorgLauncherActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup();
    fire(3);
    assertTrue(fetches.get(2), fetches.get(2).contains("[{\"id\":\"welcome\",\"action\":\"CLICKED\"}]"));
  }

  @Test
  public void dismissingAPostedNotificationReachesTheNotificationActions() throws Exception {
    PendingIntent dismiss = fire(1).get(0).deleteIntent;
    // Clears earlier started services so the next one read is the one the dismiss starts.
    shadowOf(app).clearStartedServices();
    dismiss.send();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(IorgContentNotificationsService.class.getName(), started.getComponent().getClassName());
    // The level is lowered so the NotificationActions log line is kept, and set back to WARN
    // afterwards.
    DebugLog.setMinimumLoggingLevel(Log.DEBUG);
    Robolectric.buildService(IorgContentNotificationsService.class, started).create().startCommand(0, 1);
    // Polls up to 100 × 20 ms = 2 s for the log line.
    for (int i = 0; i < 100 && ShadowLog.getLogsForTag("NotificationActions").isEmpty(); i++) {
      Thread.sleep(20);
    }
    DebugLog.setMinimumLoggingLevel(Log.WARN);
    assertEquals("Notification dismissed, id=welcome", ShadowLog.getLogsForTag("NotificationActions").get(0).msg);
  }

  @Test
  public void notificationsOffPostsNothing() throws Exception {
    ServiceLocator.getSettings(InjectorRegistry.get(app)).setSystemPushNotificationsEnabled(false);
    assertTrue(fire(1).isEmpty());
  }
}

/*
 * Sends broadcasts and service intents to the app's entry points and checks what reaches a
 * listener, the upload server and the log: NetworkStateMonitor events, the logged install referrer
 * and the notification tap and dismiss actions. One test also pins the target SDK on which the
 * manifest receiver depends. Each test stands alone; the install referrer test borrows
 * NotificationsTest.restore to put back the upload base it changed.
 */
package com.facebook.iorg.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.facebook.debug.log.DebugLog;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.networkstate.NetworkEvent;
import com.facebook.iorg.networkstate.NetworkStateMonitor;
import com.facebook.iorg.notifications.IorgContentNotificationsService;
import com.facebook.report.UploadServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity, install referrer and notification action entry points. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void connectivityAndTetheringReachAListenerAfterTheInitialState() {
    List<NetworkEvent> events = new ArrayList<>();
    // The expected list begins with CONNECTED_TO_MOBILE, the initial state reported before either
    // broadcast, followed by one event per broadcast.
    BroadcastReceiver receiver = NetworkStateMonitor.register(app, events::add);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
    // A non-empty activeArray of tethered interfaces yields CONNECTED_TO_TETHERING_OR_HOTSPOT.
    app.sendBroadcast(new Intent("android.net.conn.TETHER_STATE_CHANGED").putStringArrayListExtra("activeArray", new ArrayList<>(Arrays.asList("wlan0"))));
    // Receivers run on the main looper, so it is idled before unregistering, or no events would
    // arrive.
    shadowOf(Looper.getMainLooper()).idle();
    // Unregistering before the assertion keeps later broadcasts out of the list.
    NetworkStateMonitor.unregister(app, receiver);
    assertEquals(Arrays.asList(NetworkEvent.CONNECTED_TO_MOBILE, NetworkEvent.CONNECTED_TO_WIFI, NetworkEvent.CONNECTED_TO_TETHERING_OR_HOTSPOT), events);
  }

  /** Android gives the manifest's NetworkStateMonitor connectivity changes (and takes the app's flagless PendingIntents
   * and channel-less notifications) only from an app that targets below N. */
  @Test
  public void targetIsOneAtWhichAndroidDeliversConnectivityToTheManifestReceiver() {
    assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
  }

  @Test
  public void installReferrerIsLoggedWithItsUtmFields() throws Exception {
    try (UploadServer server = new UploadServer()) {
      // Sends analytics uploads to a local UploadServer; the previous base is kept for restoring.
      String previous = System.setProperty("uploads.base", server.url());
      // setPackage restricts delivery to this app's receivers.
      app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
          .putExtra("referrer", "utm_source=store&utm_medium=cpc&utm_campaign=launch"));
      shadowOf(Looper.getMainLooper()).idle();
      // Flushing sends the buffered event now instead of leaving it queued.
      IorgAppModule.getAnalyticsLoggerFromRegistry(InjectorRegistry.get(app)).flush();
      String upload = "";
      // Skips uploads without iorg_installed; next returning null ends the loop and the assertion
      // below then fails.
      while (upload != null && !upload.contains("iorg_installed")) {
        upload = server.next(5);
      }
      // Put back before asserting, so a failed assertion does not leave the base pointing at the
      // closed server.
      NotificationsTest.restore("uploads.base", previous);
      // Fields absent from the referrer, utm_term and utm_content, are logged as empty strings.
      assertTrue(upload, upload != null && upload.contains("\"name\":\"iorg_installed\"") && upload.contains("\"extra\":{\"utm_source\":\"store\","
          + "\"utm_medium\":\"cpc\",\"utm_term\":\"\",\"utm_content\":\"\",\"utm_campaign\":\"launch\"}"));
    }
  }

  @Test
  public void tapAndDismissReachTheNotificationActions() throws Exception {
    DebugLog.setMinimumLoggingLevel(Log.DEBUG);
    String extra = "com.facebook.iorg.notifications.extra_notification_id";
    // One service instance gets both intents, start ids 1 and 2, and the log lines are expected in
    // that order.
    Robolectric.buildService(IorgContentNotificationsService.class).create()
        .withIntent(new Intent("com.facebook.iorg.notifications.action_tap").putExtra(extra, "n1")).startCommand(0, 1)
        .withIntent(new Intent("com.facebook.iorg.notifications.action_dismiss").putExtra(extra, "n2")).startCommand(0, 2);
    // Polls up to 100 × 20 ms = 2 s for both log lines.
    for (int i = 0; i < 100 && ShadowLog.getLogsForTag("NotificationActions").size() < 2; i++) {
      Thread.sleep(20);
    }
    DebugLog.setMinimumLoggingLevel(Log.WARN);
    assertEquals("Notification tapped, id=n1", ShadowLog.getLogsForTag("NotificationActions").get(0).msg);
    assertEquals("Notification dismissed, id=n2", ShadowLog.getLogsForTag("NotificationActions").get(1).msg);
  }
}

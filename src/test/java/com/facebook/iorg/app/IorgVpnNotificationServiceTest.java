/*
 * Calls onHandleIntent directly with each of the two actions, one after the other on the same
 * service, and checks the broadcast, the started activity and the stored preference.
 */
package com.facebook.iorg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.iorg.app.datamgr.IorgDataManagerPromptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two actions of the VPN notifications: show that data is allowed, and set the timer's end. */
@RunWith(RobolectricTestRunner.class)
public class IorgVpnNotificationServiceTest {
  @Test
  public void showsDataAllowedAndSetsEndTime() {
    Application app = RuntimeEnvironment.getApplication();
    IorgVpnNotificationService service = Robolectric.buildIntentService(IorgVpnNotificationService.class).create().get();
    service.onHandleIntent(new Intent(VpnTimer.ACTION_SHOW_DATA_ALLOWED));
    // Closing system dialogs must be the first broadcast sent.
    assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, shadowOf(app).getBroadcastIntents().get(0).getAction());
    Intent prompt = shadowOf(app).getNextStartedActivity();
    assertEquals(IorgDataManagerPromptActivity.class.getName(), prompt.getComponent().getClassName());
    // The prompt is told what to show by its action string.
    assertEquals("SHOW_DATA_ALLOWED", prompt.getAction());
    service.onHandleIntent(new Intent(VpnTimer.ACTION_SET_END_TIME).putExtra("VPN_TIMER_ENDTIME_ARG", 1234L));
    // Read from iorg_vpn, the same preferences VpnSettings uses. The default of 0 makes a missing
    // write fail against 1234.
    assertEquals(1234L, app.getSharedPreferences("iorg_vpn", 0).getLong("end_time", 0));
  }
}

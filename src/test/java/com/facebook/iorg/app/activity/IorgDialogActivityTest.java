/*
 * Starts the VPN service, then opens the dialog activity with an intent carrying protocol_version
 * 2, a token and a feature key, and expects the activity to finish during setup with result code
 * 7902.
 */
package com.facebook.iorg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.iorg.vpn.IorgVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With the VPN up, another app asks for a feature dialog in a protocol version the app does not speak. */
@RunWith(RobolectricTestRunner.class)
public class IorgDialogActivityTest {
  @Test
  public void wrongProtocolVersionIsRefused() {
    // The start command runs first, so the service is up before the dialog's request arrives;
    // flags and start id are both 0.
    Robolectric.buildService(IorgVpnService.class).startCommand(0, 0);
    Intent request = new Intent().putExtra("protocol_version", 2).putExtra("token", "t")
        .putExtra("feature_key_string_v2", "iorg_external_url");
    IorgDialogActivity activity = Robolectric.buildActivity(IorgDialogActivity.class, request).setup().get();
    assertTrue(activity.isFinishing());
    assertEquals(7902, shadowOf(activity).getResultCode());
  }
}

/*
 * A Robolectric test that opens the activity with the VPN permission already granted, presses the
 * dialog's confirm button, and checks that the service starts and the activity finishes.
 */
package com.facebook.iorg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.facebook.R;
import com.facebook.iorg.vpn.IorgVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/** At boot without the VPN running, the user is asked; yes (consent already given) starts the VPN. */
@RunWith(RobolectricTestRunner.class)
public class IorgDataControlPermissionBootActivityTest {
  @Test
  public void confirmingStartsTheVpn() {
    // A null prepare result is what VpnLauncher.hasPermission reads as granted.
    ShadowVpnService.setPrepareResult(null);
    IorgDataControlPermissionBootActivity activity =
        Robolectric.buildActivity(IorgDataControlPermissionBootActivity.class).setup().get();
    // Runs the queued main-thread work so the dialog fragment has been added and its view exists.
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reallow_on_boot");
    // performClick returns true only when a click listener is set.
    assertTrue(dialog.getView().findViewById(R.id.confirm_button).performClick());
    assertEquals(IorgVpnService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }
}

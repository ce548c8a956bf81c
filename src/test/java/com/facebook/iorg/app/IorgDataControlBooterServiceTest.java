package com.facebook.iorg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.iorg.app.activity.IorgDataControlPermissionBootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After boot with data control on and no VPN consent yet, the booter asks for the permission. */
@RunWith(RobolectricTestRunner.class)
public class IorgDataControlBooterServiceTest {
  @Test
  public void bootWithoutConsentAsksPermission() {
    Application app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("iorg_vpn", 0).edit().putBoolean("vpn_enabled", true).commit();
    new IorgDataControlBooter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    Intent boot = shadowOf(app).getNextStartedService();
    Robolectric.buildIntentService(IorgDataControlBooterService.class, boot).create().get().onHandleIntent(boot);
    assertEquals(IorgDataControlPermissionBootActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}

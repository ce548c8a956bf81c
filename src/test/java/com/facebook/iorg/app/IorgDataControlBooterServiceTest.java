/*
 * A Robolectric test that runs the app's start on a given network operator, then the boot receiver
 * and its service, and checks which activity the boot opens.
 */
package com.facebook.iorg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.IorgDataControlPermissionBootActivity;
import com.facebook.iorg.app.activity.LauncherRouteTest;
import com.facebook.iorg.common.CampaignApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After boot, data control starts when the loaded campaign's carrier turns it on (stubs/backend.py's partner). */
@RunWith(RobolectricTestRunner.class)
public class IorgDataControlBooterServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Starts the app on the carrier's network as a fresh device, then boots; returns the activity the boot starts. */
  private Intent bootAfterStartOn(String mccMnc) throws Exception {
    shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator(mccMnc);
    // Clearing the campaign cache makes the launch load a campaign for this operator instead of
    // reusing the previous one.
    CampaignApi.lookup(InjectorRegistry.get(app)).clearCache();
    LauncherRouteTest.launch(new Intent(Intent.ACTION_MAIN));
    // Drops whatever the launch started, so only the boot's activity is read afterwards.
    shadowOf(app).clearNextStartedActivities();
    new IorgDataControlBooter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    Intent boot = shadowOf(app).getNextStartedService();
    // Robolectric does not run started services, so the service is built here and handed the
    // boot's intent directly.
    Robolectric.buildIntentService(IorgDataControlBooterService.class, boot).create().get().onHandleIntent(boot);
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void partnerCarrierWithoutConsentAsksPermissionAnotherCarrierStartsNothing() throws Exception {
    LauncherRouteTest.startBackend();
    assertEquals(IorgDataControlPermissionBootActivity.class.getName(), bootAfterStartOn("310260").getComponent().getClassName());
    // The second operator gets no activity, so getNextStartedActivity returns null.
    assertNull(bootAfterStartOn("310410"));
  }
}

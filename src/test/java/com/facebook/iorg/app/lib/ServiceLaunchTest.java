/*
 * Installs org.news at version 2.1 in the shadow package manager, builds a free service whose
 * package entry accepts versions matching its regex, and launches it through
 * AbstractServiceLauncher. Each test then reads which activity the launch started, if any: the
 * package's own intent URI when one is given, and nothing when there is no URI and no launcher
 * activity.
 */
package com.facebook.iorg.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.ServiceUsageTracker;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A service whose app is installed in a version its pattern accepts opens in that app. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLaunchTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private void launch(String intentUri) throws Exception {
    PackageInfo app = new PackageInfo();
    app.packageName = "org.news";
    app.versionName = "2.1";
    shadowOf(activity.getPackageManager()).installPackage(app);
    // Four backslashes in Java become two in the JSON text and one in the regex, 2\..*, which
    // matches 2.1; intentUri is spliced into the package object as an extra field, or adds nothing
    // when empty.
    IorgFreeService service = IorgFreeService.fromJson(new JSONObject("{id: '0', name: 'Daily News', "
        + "description: 'd', url: 'http://news.example/', icon: 'i', urlRegexes: [], packages: [{packageName: 'org.news', "
        + "versionNameRegex: '2\\\\..*'" + intentUri + "}]}"));
    Injector injector = InjectorRegistry.get(activity);
    AbstractServiceLauncher.launchService(activity, service, ServiceUsageTracker.fromScope(injector),
        ServiceLocator.getMetadataLogger(injector), null, false, null);
  }

  @Test
  public void installedCurrentAppIsLaunchedInsteadOfThePage() throws Exception {
    launch(", intentURI: 'news://open'");
    Intent launched = shadowOf(activity).getNextStartedActivity();
    // The app is opened at the service's intent URI, with the ref extra fbs4a added.
    assertEquals("news://open", launched.getDataString());
    assertEquals("fbs4a", launched.getStringExtra("ref"));
  }

  /** An installed app with no intent of its own and no launcher activity is not started. */
  @Test
  public void installedAppWithoutALauncherIsNotStarted() throws Exception {
    launch("");
    // The version matches, but with no intentURI and no launcher activity in the installed
    // package, nothing is started.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}

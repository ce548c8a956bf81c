/*
 * Turns a selected free service into a launch. It first records the use, then opens the service's
 * installed app if that app is up to date. Otherwise it opens the service URL, either in an
 * external browser or in a new IorgWebFragment handed to the container listener.
 * findServiceForAction picks the package, launchService does the routing and logging, and
 * onServiceSelected is the fragment's entry point. The logger and usage tracker fields are filled
 * by injection in onCreate, so a selection must not arrive before onCreate has run.
 */
package com.facebook.iorg.app.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.intent.launch.ActivityLauncher;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.ServiceUsageTracker;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.campaignapi.IorgFreeServicePackage;
import com.facebook.iorg.common.util.PackageUtil;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.List;

public abstract class AbstractServiceLauncher extends ServiceBaseFragment
    implements FreeServiceSelectListener {

  /**
   * Set by injectFromComponent during onCreate and null before that.
   */
  MetadataLogger eventLogger;
  ServiceUsageTracker campaignRegistry;

  /**
   * Helper function that takes the context-provided action enum, and finds the most
   * appropriate service to launch or install.
   *
   * @param action The action being taken
   * @param pmgr Android package manager instance
   * @param serviceList List of candidate services
   * @return Package determined appropriate for provided action, or null if no package matched.
   */
  public static IorgFreeServicePackage findServiceForAction(
      final ServiceLaunchAction action,
      PackageManager pmgr,
      List<IorgFreeServicePackage> serviceList) {

    // TO_INSTALL skips the package checks and takes the first candidate, or null for an empty
    // list; the other actions return the first match in list order.
    if (action != ServiceLaunchAction.TO_INSTALL) {
      for (final IorgFreeServicePackage service : serviceList) {
        final PackageManager pm = pmgr;
        // A NameNotFoundException from the package checks skips only this candidate, and the loop
        // goes on to the next one.
        try {
          switch (action) {
            case TO_LAUNCH:
              // Example: with [A not installed, B installed and current], TO_LAUNCH returns B and
              // TO_UPDATE returns null.
              if (PackageUtil.isPackageInstalled(pm, service.packageName)) {
                if (PackageUtil.isUpToDate(pm, service)) {
                  return service;
                }
              }
              break;
            case TO_UPDATE:
              if (PackageUtil.isPackageInstalled(pm, service.packageName)) {
                if (!PackageUtil.isUpToDate(pm, service)) {
                  return service;
                }
              }
              break;
            default:
              return null;
          }
        } catch (PackageManager.NameNotFoundException nnfe) {}
      }
      return null;

    } else {
      return !serviceList.isEmpty() ? serviceList.get(0) : null;
    }
  }

  public static void launchService(
      Activity activity,
      IorgFreeService service,
      ServiceUsageTracker campaignRegistry,
      MetadataLogger eventLogger,
      ContainerCallbacks listener,
      Boolean showTurnoffTooltip,
      String urlOverride) {
    // The use is recorded first, even when no app or URL is found and nothing gets launched.
    campaignRegistry.recordServiceUse(service.id);
    IorgFreeServicePackage installPackage =
        findServiceForAction(
            ServiceLaunchAction.TO_LAUNCH,
            activity.getPackageManager(),
            service.packages);

    // A non-null override replaces the service URL for this launch only; the external-browser log
    // parameters still come from service.url.
    String url = urlOverride == null ? service.url : urlOverride;

    if (installPackage != null) {
      eventLogger.logEventWithParams(
          IorgEvent.SERVICE_LIST_LAUNCHING_APP,
          ImmutableMap.of(
              "package", installPackage.packageName));
      // Common case: app is installed.
      Intent launchIntent;

      // The package's intent is copied, so the flag and extra added here do not change the intent
      // held by the package object.
      if (installPackage.intent != null) {
        launchIntent = new Intent(installPackage.intent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("ref", "fbs4a");
      } else {
        // This can return null for a package with no launcher activity, and the launch is then
        // skipped.
        launchIntent =
            activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(
                installPackage.packageName);
      }
      if (launchIntent == null) {
        return;
      }
      // NEW_TASK starts the other app in its own task rather than on top of this activity.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      ActivityLauncher.launchExternalActivity(launchIntent, activity);
    } else if (!Strings.isNullOrEmpty(url)) {
      if (service.openInExternalBrowser) {
        // Launch an external browser or corresponding app with URI.
        eventLogger.logEventWithParams(
            IorgEvent.SERVICE_LIST_LAUNCHING_EXTERNAL_WEBSITE,
            buildServiceParams(service));
        ExternalUrlLauncher.launch(activity, url);

      } else {
        eventLogger.logEventWithParams(
            IorgEvent.SERVICE_LIST_LAUNCHING_WEBSITE,
            ImmutableMap.of(
                "url", url,
                "service_id", service.id,
                "service", service.name));

        EnumSet<ServiceLaunchOption> options =
            EnumSet.of(ServiceLaunchOption.ENABLE_BROWSER_FUNCTIONALITY);

        if (service.suppressUpsell) {
          options.add(ServiceLaunchOption.SUPPRESS_UPSELL);
        }

        IorgWebFragment webviewFragment = IorgWebFragment.newInstance(
            url,
            service.id,
            service.name,
            service.icon,
            showTurnoffTooltip,
            options);

        // Only the in-app web path needs the listener; a null listener throws NullPointerException
        // here, after the launch has already been logged.
        Preconditions.checkNotNull(listener);
        listener.onFragmentSelected(webviewFragment);
      }
    }
  }

  /**
   * Keeps only non-empty fields; for a service with an empty url, id "12" and name "Maps" the
   * result is {id=12, name=Maps}.
   */
  protected static ImmutableMap buildServiceParams(IorgFreeService service) {
    ImmutableMap.Builder builder = ImmutableMap.builder();
    if (!Strings.isNullOrEmpty(service.url)) {
      builder.put("url", service.url);
    }
    if (!Strings.isNullOrEmpty(service.id)) {
      builder.put("id", service.id);
    }
    if (!Strings.isNullOrEmpty(service.name)) {
      builder.put("name", service.name);
    }
    return builder.build();
  }

  @Override
  public void onServiceSelected(IorgFreeService service) {
    // getActivity returns null once the fragment is detached, and the selection is then ignored.
    android.support.v4.app.FragmentActivity activity = getActivity();
    if (activity != null) {
      // Launches without the turn-off tooltip and without a URL override; the inherited listener
      // must be non-null, or checkNotNull throws before anything is launched.
      launchService(
          activity,
          service,
          campaignRegistry,
          eventLogger,
          Preconditions.checkNotNull(listener),
          false,
          null);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills eventLogger and campaignRegistry before any selection can use them.
    injectFromContext(getContext(), this);
  }

    private static final void injectFromContext(Context context, AbstractServiceLauncher target) {
        // The feature flag chooses between assigning fields directly from the context's injector
        // and letting the registry inject this class.
        if (com.facebook.di.FeatureFlags.ENABLED) {
            injectFromComponent(InjectorRegistry.get(context), target);
        } else {
            InjectorRegistry.inject(AbstractServiceLauncher.class, target, context);
        }
    }

    public static final void injectFromComponent(Injector component, AbstractServiceLauncher target) {
        target.eventLogger = ServiceLocator.getMetadataLogger(component);
        target.campaignRegistry = ServiceUsageTracker.fromScope(component);
    }

}

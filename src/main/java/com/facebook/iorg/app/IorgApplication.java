/*
 * Starts the application in two stages that Android calls in order: attachBaseContext sets up
 * crash reporting and the default uncaught-exception handler, then onCreate builds the service
 * container. onCreate then runs the startup tasks, publishes the container globally, registers
 * three boosts, starts the data manager and finishes by logging a launch event. The container
 * field is shared with getServiceContainer, which waits on this object's monitor until onCreate
 * assigns the field and calls notifyAll.
 */
package com.facebook.iorg.app;

import android.app.Application;
import android.content.Context;

import com.facebook.common.build.BuildConstants;
import com.facebook.crash.CrashReporting;
import com.facebook.crash.ErrorReporter;
import com.facebook.debug.log.LogConfig;
import com.facebook.inject.ServiceContainer;
import com.facebook.inject.ServiceContainerHolder;
import com.facebook.iorg.app.datamgr.IorgDataManager;
import com.facebook.iorg.common.BoostRegistry;
import com.facebook.iorg.common.CommonBoost;
import com.facebook.iorg.common.EventLogger;
import com.facebook.iorg.common.LoggedEvent;
import com.facebook.iorg.common.ServiceBoost;
import com.facebook.iorg.common.boosts.DefaultBoost;
import com.facebook.iorg.common.util.AttributionIdReader;
import com.facebook.iorg.common.util.MobileDataControl;
import com.facebook.iorg.core.GlobalServiceContainer;
import com.google.a.c.cb;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.HashMap;

public class IorgApplication extends Application implements ServiceContainerHolder {
  private ServiceContainer container;

  /**
   * Reads the container's services, so it is only called at the end of onCreate. The attribution
   * id is added only when present, and mobile_data_enabled becomes "true", "false" or "unknown".
   */
  private void logLaunchEvent() {
    HashMap<String,String> logParams = Maps.newHashMap();

    Optional<String> attributionID =
      new AttributionIdReader(this).readAttributionId();
    if (attributionID.isPresent()) {
      logParams.put("fb_attribution_id", attributionID.get());
    }

    Optional<Boolean> mobileDataEnabled =
      container.getInstance(MobileDataControl.class).getMobileDataEnabled();
    logParams.put("mobile_data_enabled", mobileDataEnabled.isPresent() ?
                  mobileDataEnabled.get().toString() : "unknown");

    container.getInstance(EventLogger.class)
      .logEvent(
        LoggedEvent.LAUNCHED,
        logParams);
  }

  @Override
  public final synchronized ServiceContainer getServiceContainer() {
    try {
      while (container == null) {
        wait();
      }
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    return container;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);

    // Android calls attachBaseContext before onCreate, so the reporter and the default handler are
    // in place before the container is built.
    ErrorReporter errorReporter = CrashReporting.init(
      new IorgCrashReportSender(this),
      IorgCrashReportSender.buildReportUri("YOUR_FB_APP_ID").toString(),
      false);
    errorReporter.putCustomData("fb_app_id", "YOUR_FB_APP_ID");
    errorReporter.putCustomData("app", "iorg");
    Thread.setDefaultUncaughtExceptionHandler(new IorgUncaughtExceptionHandler(base));
    CrashReporterHolder.setErrorReporter(errorReporter);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Set log level for FB platform.
    if(BuildConstants.isDebugBuild()) {
      LogConfig.setLogLevel(3 /* DEBUG */);
    }
    // The assignment and notifyAll are made under the same lock that getServiceContainer waits on,
    // so every waiting thread wakes once the container exists. This happens before the startup
    // tasks run.
    synchronized(this) {
      container = ServiceContainer.create(this, cb.a(new IorgModule()));
      notifyAll();
    }

    container.getInstance(IorgStartupTasks.class).run();

    GlobalServiceContainer.set(container);

    BoostRegistry boostRegistry = container.getInstance(BoostRegistry.class);
    boostRegistry.register(container.getInstance(ServiceBoost.class));
    boostRegistry.register(container.getInstance(CommonBoost.class));
    boostRegistry.register(container.getInstance(DefaultBoost.class));

    container.getInstance(IorgDataManager.class).start();

    new ApplicationSetup().setUp(
      getApplicationContext());

    // Runs last, after the container and the data manager have been set up.
    logLaunchEvent();
  }
}

/*
 * Sets up crash reporting, builds the dependency injector, fills this object's service fields from
 * it, then wires startup listeners and logs a launch event. onCreate sets the order: crash
 * handlers first, then the injector under this object's monitor, then field injection, debug-only
 * tools, campaign listeners and finally logLaunch. getInjector blocks any caller until onCreate
 * has stored the injector, and notifyAll in onCreate releases those waiting callers.
 */
package com.facebook.iorg.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.facebook.aa.c_2;
import com.facebook.anr.AnrReport;
import com.facebook.anr.ErrorReporting;
import com.facebook.common.process.ProcessInfo;
import com.facebook.common.build.BuildConstants;
import com.facebook.debug.log.DebugLog;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.InjectionScope;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorHost;
import com.facebook.inject.InjectorRegistry;
import com.facebook.g.loader.RootModuleLoader;
import com.facebook.iorg.app.config.ConfigManager;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.CampaignStatusApi;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.util.AttributionIdUtil;
import com.facebook.iorg.common.util.MobileDataChecker;
import com.facebook.iorg.vpn.VpnSettings;
import com.facebook.lifecycle.init.AppInitializer;
import com.facebook.liblite.app.delegate.ApplicationDelegate;
import com.facebook.liblite.bugreporter.ShakeDetector;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

public class FbsApplication extends ApplicationDelegate implements InjectorHost {
  private InjectionScope $ul_mInjectionContext;

  private AuthTokenManager mFbsClientAuthenticationManager;

  private CampaignApi mFbsMobileZeroCampaignManager;
  
  private CampaignStatusApi mFbsCanGoToHConfigManager;
  
  private MetadataLogger mIorgAnalyticsLogger;
  
  private AnalyticsCoordinator mIorgAppAnalyticsCoordinator;
  
  private MobileDataChecker mIorgMobileDataUtil;
  
  /**
   * Passed to the ShakeDetector in debug builds and not otherwise used here.
   */
  private ConfigManager mFbsBugReporter;

  private LocaleManager mIorgLocaleManager;

  /**
   * Null until onCreate assigns it under this object's monitor. getInjector waits while it is
   * null.
   */
  private InjectorRegistry mInjector;

  /**
   * Set only in debug builds, where it is registered for activity lifecycle callbacks.
   */
  private ShakeDetector mShakeDetector;
  
  /**
   * Fills this instance's injected fields. It uses the static field-by-field path when
   * FeatureFlags.ENABLED is set and InjectorRegistry.inject otherwise.
   */
  private static final void $ul_injectMe(Context context, FbsApplication instance) {
    if (FeatureFlags.ENABLED)
      $ul_staticInjectMe(InjectorRegistry.get(context), instance);
    else
      InjectorRegistry.inject(FbsApplication.class, instance, context);
  }
  
  /**
   * Assigns the eight service fields from the injector. mInjector and mShakeDetector are left
   * untouched.
   */
  public static final void $ul_staticInjectMe(Injector injector,
      FbsApplication instance) {
    instance.mFbsMobileZeroCampaignManager = CampaignApi.lookup(injector);
    instance.mIorgLocaleManager = LocaleManager.fromScope(injector);
    instance.mFbsCanGoToHConfigManager = CampaignStatusApi.getProvided(injector);
    instance.mFbsClientAuthenticationManager = AuthTokenManager.lookupInstance(injector);
    instance.mIorgAppAnalyticsCoordinator =  AnalyticsCoordinator.getInstanceFromRegistry(injector);
    instance.mIorgMobileDataUtil = MobileDataChecker.fromScope(injector);
    instance.mIorgAnalyticsLogger = ServiceLocator.getMetadataLogger(injector);
    instance.mFbsBugReporter = ConfigManager.fromContainer(injector);
  }

    public FbsApplication(Application application) {
        super(application);
    }

    /**
     * Logs an app launch event with attribution, mobile data and user information.
     */
    private void logLaunch() {
      // Entries are added only when known, except mobile_data_enabled, which is always present.
      // With no attribution id, mobile data on and user id 42, the map holds
      // mobile_data_enabled=true and user_id=42, plus whatever populateInstallInfo adds.
      final Map<String, String> launchInfo = new HashMap<String, String>();
      final Optional fbAttributionId = AttributionIdUtil.getAttributionId(this.getContext());
      if (fbAttributionId.isPresent()) {
        launchInfo.put("fb_attribution_id",
            (String) fbAttributionId.get());
      }
      Optional mobileDataEnabledId = this.mIorgMobileDataUtil
          .getMobileDataEnabled();
      // An absent Optional becomes the string unknown rather than leaving the key out.
      launchInfo.put("mobile_data_enabled",
          !mobileDataEnabledId.isPresent() ? "unknown" : ((Boolean) mobileDataEnabledId
              .get()).toString());
      
      InstallerInfo.populateInstallInfo(this.getContext(), launchInfo);
      Integer userId = mIorgAnalyticsLogger.getUserId();
      if (userId != null) {
        launchInfo.put("user_id", Integer.toString(userId));
      }
      mIorgAnalyticsLogger.logEventWithParams(IorgEvent.LAUNCHED, launchInfo);
    }

  public Context getContext() {
    return mApplication;
  }

  /**
   * Blocks until the injector is ready
   */
  @Override
  public final synchronized InjectorRegistry getInjector() {
    try {
      // Looping on the field rather than waiting once keeps a caller blocked if it wakes before
      // onCreate has assigned the injector.
      while (null == mInjector) {
        wait();
      }
    } catch (InterruptedException ie) {
      // Interruption becomes an unchecked exception, so this method never returns a null injector.
      throw new RuntimeException(ie);
    }

    return mInjector;
  }

  /**
   * Installs crash and ANR reporting. onCreate calls it first so that failures later in startup
   * are reported.
   */
  public void initializeCrashLogger () {
    // Uncaught exception logic
    AnrReport appErrorHandler = ErrorReporting.init(
        new CrashLogger(
            mApplication,
            CrashLogger.crashLogUri("YOUR_FACEBOOK_APP_ID").toString(),
            BuildConstants.isDebugBuild()));

    appErrorHandler.putCustomData("fb_app_id", "YOUR_FACEBOOK_APP_ID");
    appErrorHandler.putCustomData("app", "iorg");
    // Replaces the process-wide default handler for uncaught exceptions.
    Thread.setDefaultUncaughtExceptionHandler(
        new NotificationCancelingExceptionHandler(this.getContext()));
    ErrorReporter.setReporter(appErrorHandler);
    ErrorReporting.startAnrWatchdog(appErrorHandler);
  }

  @Override
  public void onCreate() {
    initializeCrashLogger();

    Context appContext = getContext();

    // The assignment and notifyAll share the monitor that getInjector waits on. Calling notifyAll
    // without holding it would throw IllegalMonitorStateException.
    synchronized (this) {
      mInjector = InjectorRegistry.create(
          appContext,
          ImmutableList.of(RootModuleLoader.getRootModule(ProcessInfo.current())));
      notifyAll();
    }

    // Must follow injector creation, since the fields come from that injector, and every later
    // step in this method uses them.
    $ul_injectMe(getContext(), this);

    if (BuildConstants.isDebugBuild()) {
      DebugLog.setMinimumLoggingLevel(3);

      // WebView.setWebContentsDebuggingEnabled exists only from API 19 on, hence the KITKAT check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        WebView.setWebContentsDebuggingEnabled(true);
      }

      c_2.a(c_2.a(appContext).a(c_2.b(appContext)).a(c_2.c(appContext)).a());

      mShakeDetector = new ShakeDetector(this.mFbsBugReporter);
      this.mApplication.registerActivityLifecycleCallbacks(mShakeDetector);
    }

    mIorgAppAnalyticsCoordinator.readMetadata();

    // Registers four listeners on the campaign API. The VPN settings object is built here from the
    // injector instead of being injected.
    this.mFbsMobileZeroCampaignManager.addListener(this.mIorgLocaleManager);
    this.mFbsMobileZeroCampaignManager.addListener(this.mFbsCanGoToHConfigManager);
    this.mFbsMobileZeroCampaignManager.addListener(this.mFbsClientAuthenticationManager);
    this.mFbsMobileZeroCampaignManager.addListener(VpnSettings.create(mInjector));

    AppInitializer.initialize(mApplication);

    // Runs last, after injection has set the mobile data checker and analytics logger it reads.
    logLaunch();
  }
}

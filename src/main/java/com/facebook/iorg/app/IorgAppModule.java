/*
 * Provides the app's shared services: two OkHttp clients, an analytics event logger, background
 * executors, a few boolean flags, an identifier store and registry lookups. The lazily built
 * getters share one pattern. Each makes an unlocked null check on a volatile field, takes a lock,
 * gets an InitializationGuard from enter, builds through the matching static factory and releases
 * the guard in finally. Once the field is set, it is returned without locking. Other getters
 * delegate to BindingDispatcher or ProviderFactory with a ServiceBindings key. getLocale,
 * getExecutorWrapper and getEnabledFlag compute a fresh result on each call.
 */
package com.facebook.iorg.app;

import android.annotation.SuppressLint;
import android.content.Context;

import com.facebook.analytics2.logger.EventLogger;
import com.facebook.analytics2.logger.EventLoggerBuilder;
import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.common.time.Duration;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.ProviderFactory;
import com.facebook.inject.Provider;
import com.facebook.di.BindingDispatcher;
import com.facebook.iorg.app.analytics2.AnalyticsLogger;
import com.facebook.iorg.app.analytics2.IorgAnalyticsUploader;
import com.facebook.iorg.app.fbs2.debug.DebugProxySelector;
import com.facebook.iorg.app.fbs2.headers.Tagged;
import com.facebook.iorg.app.lib.RuntimeMarker;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.SerialExecutor;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForIoThread;
import com.facebook.iorg.common.campaignapi.CampaignEligibility;
import com.facebook.iorg.common.NetworkStatusChecker;
import com.facebook.iorg.common.zero.access.ZeroAccessEnabled;
import com.facebook.iorg.common.zero.e.DialogDisplayer;

import java.net.Proxy;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Dependency bindings of the iorg app.
 */
@ComponentScope
public class IorgAppModule extends BaseComponent {

  /**
   * Builds the no-retry client on first call. It locks on OkHttpClient.class, which
   * getUploadHttpClient also takes, so the two first builds never overlap. If enter returns no
   * guard, nothing is built here and the field is returned as it stands.
   */
  public static final okhttp3.OkHttpClient getHttpClient(Injector injector) {
    if (httpClient == null) {
      synchronized (okhttp3.OkHttpClient.class) {
        InitializationGuard guard = InitializationGuard.enter(
          httpClient,
          injector);
        if (guard != null) {
          try {
            httpClient = createClientWithoutRetry(
              DebugProxySelector.fromRegistry(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return httpClient;
  }

  @javax.inject.Singleton
  static okhttp3.OkHttpClient createHttpClient(
      DebugProxySelector proxySelector) {
    // Pinning comes first, then proxy setup, then 60-second limits (60000 ms each) on connect,
    // read and write; redirects and retries keep OkHttp's defaults.
    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
    builder.certificatePinner(CertificatePins.get());

    configureClient(proxySelector, builder);

    builder.connectTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS);
    builder.readTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS);
    builder.writeTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS);

    return builder.build();
  }

  /**
   * Built once from the scoped injector's context, app version info and AnalyticsLogger, under the
   * EventLogger.class lock.
   */
  public static final EventLogger getAnalyticsLogger(Injector injector) {
    if (analyticsLogger == null) {
      synchronized (EventLogger.class) {
        InitializationGuard guard = InitializationGuard.enter(analyticsLogger, injector);
        if (guard != null) {
          try {
            Injector scopedInjector = injector.getScopedInjector();
            analyticsLogger = createAnalyticsLogger(
                ContextProvider.getContext(scopedInjector),
                AppVersionInfo.getProvided(scopedInjector),
                AnalyticsLogger.get(scopedInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return analyticsLogger;
  }

  /**
   * Reached here only through getAnalyticsLogger, which keeps the first result.
   */
  @SuppressLint("ProviderUsage")
  @javax.inject.Singleton
  static EventLogger createAnalyticsLogger(
      Context context,
      AppVersionInfo appVersionInfo,
      AnalyticsLogger analyticsLogger) {
    // register runs first, so the logger hears the app's foreground and background changes.
    analyticsLogger.register();

    // The same AnalyticsLogger instance supplies both the upload condition and the event source;
    // the uploader is given as a class, not an instance.
    return new EventLoggerBuilder(context)
        .setUploadCondition(analyticsLogger.createUploadCondition())
        .setSource(analyticsLogger)
        .setConfig(new AppConfigInfo(appVersionInfo))
        .setAppInfo(new AppInfoProvider(context))
        .setUploader(IorgAnalyticsUploader.class)
        .setFilter(new AllowAllPredicate())
        .build();
  }

  /**
   * Wraps the injected executor as a serial executor.
   */
  public static final SerialExecutor getExecutorWrapper(Injector injector) {
    // Not cached: each call wraps the background executor service in a new SerialExecutor.
    return wrapExecutor(ServiceLocator.getBackgroundExecutorService(injector));
  }

  static SerialExecutor wrapExecutor(@BackgroundExecutorService com.google.common.util.concurrent.ListeningExecutorService executor) {
    return new SerialExecutor(executor);
  }

  public static final Locale getLocale(Injector injector) {
    // Not cached either: each call asks the LocaleResolver singleton again, so the result follows
    // whatever the resolver returns at that moment.
    return resolveLocale(LocaleResolver.getInstance(injector));
  }

  @SuppressLint("ProviderUsage")
  static Locale resolveLocale(LocaleResolver localeResolver) {
    return localeResolver.resolveLocale();
  }

  /**
   * Locks on its own object rather than a class, so it never waits on the other getters.
   */
  public static final com.google.common.util.concurrent.ListeningExecutorService getCachedExecutor(Injector injector) {
    if (cachedExecutor == null) {
      synchronized(cachedExecutorLock) {
        InitializationGuard guard = InitializationGuard.enter(cachedExecutor, injector);
        if (guard != null) {
          try {
            injector.getScopedInjector();
            cachedExecutor = createCachedExecutor();
          } finally {
            guard.release();
          }
        }
      }
    }

    return cachedExecutor;
  }

  @BackgroundExecutorService
  @javax.inject.Singleton
  static com.google.common.util.concurrent.ListeningExecutorService createCachedExecutor() {
    // Unbounded cached pool that reuses idle threads and creates new ones as needed, wrapped so
    // submitted tasks return ListenableFutures.
    return com.google.common.util.concurrent.MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
  }


  /**
   * Shares the Boolean.class lock with getEligibility, and holds false once built.
   */
  public static final Boolean getDefaultDisabledFlag(Injector injector) {
    if (defaultDisabledFlag == null) {
      synchronized (Boolean.class) {
        InitializationGuard guard = InitializationGuard.
            enter(defaultDisabledFlag, injector);
        if (guard != null) {
          try {
            injector.getScopedInjector();
            defaultDisabledFlag = defaultDisabled();
          } finally {
            guard.release();
          }
        }
      }
    }
    return defaultDisabledFlag;
  }

  @RuntimeMarker
  @javax.inject.Singleton
  static Boolean defaultDisabled() {
    return false;
  }

  /**
   * Same pattern under singleThreadLock, which only this getter uses.
   */
  public static final com.google.common.util.concurrent.ListeningScheduledExecutorService getSingleThreadExecutor(Injector injector) {
    if (singleThreadExecutor == null) {
      synchronized (singleThreadLock) {
        InitializationGuard guard = InitializationGuard.enter(singleThreadExecutor, injector);
        if (guard != null) {
          try {
            injector.getScopedInjector();
            singleThreadExecutor = createSingleThreadExecutor();
          } finally {
            guard.release();
          }
        }
      }
    }

    return singleThreadExecutor;
  }

  @javax.inject.Singleton
  @ForBackgroundExecutor
  static com.google.common.util.concurrent.ListeningScheduledExecutorService createSingleThreadExecutor() {
    // One worker thread, so tasks run one at a time.
    return com.google.common.util.concurrent.MoreExecutors.listeningDecorator(Executors.newSingleThreadScheduledExecutor());
  }

  /**
   * Computed once and kept for the life of the process, so later changes in network or campaign
   * state do not change the returned value.
   */
  public static final Boolean getEligibility(Injector injector) {
    if (eligibilityFlag == null) {
      synchronized(Boolean.class) {
        InitializationGuard guard = InitializationGuard.enter(eligibilityFlag, injector);
        if (guard != null) {
          try {
            Injector scopedInjector = injector.getScopedInjector();
            eligibilityFlag = computeEligibility(CampaignApi.lookup(scopedInjector),
                NetworkStatusChecker.fromScope(scopedInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return eligibilityFlag;
  }

  @ZeroAccessEnabled
  @javax.inject.Singleton
  static Boolean computeEligibility(CampaignApi campaignState, NetworkStatusChecker connectionState) {
    // Example: network up, campaign eligible and current campaign eligibility ELIGIBLE gives true.
    // No network gives false without asking the campaign API.
    if (!connectionState.isNetworkAvailable() || !campaignState.isEligible()) {
      return false;
    }

    return campaignState.getCurrentCampaign().eligibility == CampaignEligibility.ELIGIBLE;
  }

  /**
   * Shared by both client factories; toMillis gives 60000.
   */
  private static final Duration timeout = Duration.seconds(60L);

  /**
   * Configures builder according to network settings.
   */
  private static void configureClient(DebugProxySelector proxySelector,
      okhttp3.OkHttpClient.Builder builder) {
    // Debug builds route through the proxy selector and add a network interceptor. Release builds
    // set NO_PROXY, which makes OkHttp connect directly and skip any proxy selector.
    if (com.facebook.common.build.BuildConstants.isDebugBuild()) {
      builder.proxySelector(proxySelector);
      builder.interceptors().add(new com.facebook.aa.g.NetworkInterceptor());
    } else {
      builder.proxy(Proxy.NO_PROXY);
    }
  }

  @Tagged
  @javax.inject.Singleton
  static okhttp3.OkHttpClient createClientWithoutRetry(DebugProxySelector proxySelector) {
    // Same setup as createHttpClient, but redirects are handed back to the caller instead of
    // followed, and failed connections are not retried.
    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
    builder.certificatePinner(CertificatePins.get());

    configureClient(proxySelector, builder);

    builder.connectTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS);
    builder.readTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS);
    builder.writeTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS);
    builder.followRedirects(false);
    builder.retryOnConnectionFailure(false);
    return builder.build();
  }

  /**
   * Constant true; getEnabledFlag returns it without touching the injector.
   */
  @ForIoThread
  static Boolean defaultEnabled() {
    return true;
  }

  public static final Boolean getEnabledFlag(Injector injector) {
    return defaultEnabled();
  }

  /**
   * Fetched from the registry on each call, unlike the cached getters.
   */
  public static final Boolean getRegistryFlag(Injector injector) {
    return (Boolean) BindingDispatcher.getBinding(
      ServiceBindings.registryBoolean,
      injector);
  }

  /**
   * Returns a provider over the registryFlag binding rather than the value itself.
   */
  public static final Provider getProvider(Injector injector) {
    return ProviderFactory.create(
      ServiceBindings.registryFlag,
      injector);
  }

  /**
   * Built with createHttpClient, so unlike getHttpClient this client follows redirects and
   * retries; it shares the OkHttpClient.class lock.
   */
  public static final okhttp3.OkHttpClient getUploadHttpClient(Injector injector) {
    if (uploadHttpClient == null) {
      synchronized (okhttp3.OkHttpClient.class) {
        InitializationGuard guard = InitializationGuard.enter(
          uploadHttpClient,
          injector);
        if (guard != null) {
          try {
            uploadHttpClient = IorgAppModule.createHttpClient(
                DebugProxySelector.fromRegistry(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return uploadHttpClient;
  }

  /**
   * This lookup and the registry lookups below return whatever is bound under each key; this class
   * caches none of them.
   */
  public static final okhttp3.OkHttpClient getHttpClientFromRegistry(Injector injector) {
    return (okhttp3.OkHttpClient) BindingDispatcher.getBinding(
      ServiceBindings.fbs2HttpClient,
      injector);
  }

  public static final okhttp3.OkHttpClient getClientFromRegistry(Injector injector) {
    return (okhttp3.OkHttpClient) BindingDispatcher.getBinding(
      ServiceBindings.httpClient,
      injector);
  }

  public static final Set getRegistrySet(Injector injector) {
    return (Set) BindingDispatcher.getBinding(
        ServiceBindings.registrySet,
        injector);
  }

  public static final EventLogger getAnalyticsLoggerFromRegistry(Injector injector) {
    return (EventLogger) BindingDispatcher.getBinding(
      ServiceBindings.analyticsLogger,
      injector);
  }

  /**
   * Locks on CompositeKey.class; the store is a single AppIdentifiers instance.
   */
  public static final CompositeKey getIorgStore(Injector injector) {
    if (iorgStore == null) {
      synchronized (CompositeKey.class) {
        InitializationGuard guard = InitializationGuard.enter(iorgStore, injector);
        if (guard != null) {
          try {
            injector.getScopedInjector();
            iorgStore = createIorgStore();
          } finally {
            guard.release();
          }
        }
      }
    }
    return iorgStore;
  }

  /**
   * Each call returns a new AppIdentifiers; getIorgStore keeps the first.
   */
  @javax.inject.Singleton
  static CompositeKey createIorgStore() {
    return new AppIdentifiers();
  }

  // The iOrg http client doesn't want retries.
  private static volatile okhttp3.OkHttpClient httpClient;
  /**
   * Every lazily built field is volatile, so the unlocked null check in each getter sees a fully
   * built object once it is set.
   */
  private static volatile EventLogger analyticsLogger;
  private static volatile CompositeKey iorgStore;
  private static volatile okhttp3.OkHttpClient uploadHttpClient;
  private static final Object singleThreadLock = new Object();
  private static volatile com.google.common.util.concurrent.ListeningScheduledExecutorService singleThreadExecutor;
  private static final Object cachedExecutorLock = new Object();
  private static volatile Boolean defaultDisabledFlag;
  private static volatile Boolean eligibilityFlag;
  private static volatile com.google.common.util.concurrent.ListeningExecutorService cachedExecutor;

  /**
   * Looks up the dialog displayer binding that IorgExternalUrlHandler.create uses.
   */
  public static final DialogDisplayer getZeroGateway(Injector injector) {
    return (DialogDisplayer) BindingDispatcher.getBinding(
        ServiceBindings.dialogDisplayer,
        injector);
  }

  /**
   * Wraps the optionalProvider binding in a provider; IorgExternalUrlHandler reads its value on
   * each launch.
   */
  public static final javax.inject.Provider getOptionalProvider(Injector injector) {
    return ProviderFactory.create(
      ServiceBindings.optionalProvider,
      injector);
  }
}

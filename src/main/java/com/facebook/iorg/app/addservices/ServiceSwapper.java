/*
 * Sends open-platform add and swap requests to the server and turns each JSON reply into a
 * SwapResult. addService and swapServices wrap requestSwap in callables submitted to the
 * background executor, so callers get a future of the success flag. requestSwap builds the URL
 * from fixed client parameters, the optional carrier code and cached access token, and the service
 * ids, then checks and parses the reply. When the campaign api reports eligibility, any
 * open-platform config in the reply is written to the current campaign. getInstance builds and
 * caches one instance lazily under a class lock, while fromInjector resolves one through the
 * binding dispatcher.
 */
package com.facebook.iorg.app.addservices;

import android.content.Context;
import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BaseApiClient;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForWorkerThread;
import com.facebook.iorg.common.util.MccMncProvider;
import com.facebook.iorg.common.util.WifiInfoProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.IOException;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests Open Platform related operations.
 */
@Singleton
public class ServiceSwapper extends BaseApiClient {

  /**
   * Assigned only inside the synchronized block of getInstance; volatile so the unlocked null
   * check there sees a fully built object.
   */
  private static volatile ServiceSwapper instance;

  private final Integer iconSize;
  private final ListeningExecutorService executor;
  private final String packageName;
  private final WifiInfoProvider mccMncChecker;
  private final MccMncProvider mccMncResolver;
  private final AuthTokenManager authTokenManager;
  private final CampaignApi campaignApi;

  private static final int API_VERSION = 0;

  public ServiceSwapper(
      Context context,
      @ForWorkerThread Integer iconSize,
      @ForBackgroundExecutor ListeningExecutorService executor,
      AccessChecker accessChecker,
      RequestSender requestSender,
      SettingsStore settings,
      InstallIdManager installIdManager,
      CompositeKey compositeKey,
      WifiInfoProvider mccMncChecker,
      MccMncProvider mccMncResolver,
      AuthTokenManager authTokenManager,
      CampaignApi campaignApi,
      LocaleManager localeManager) {
    super(
        accessChecker,
        requestSender,
        settings,
        installIdManager,
        compositeKey,
        localeManager);
    this.iconSize = iconSize;
    this.executor = executor;
    this.packageName = context.getPackageName();
    this.mccMncChecker = mccMncChecker;
    this.mccMncResolver = mccMncResolver;
    this.authTokenManager = authTokenManager;
    this.campaignApi = campaignApi;
  }
  
  /**
   * Double-checked lazy creation: the outer check skips the lock once an instance exists, and
   * InitializationGuard.enter decides inside the lock. When enter returns null nothing is built,
   * and the current value of instance, possibly still null, is returned.
   */
  public static final ServiceSwapper getInstance(Injector injector) {
    if (instance == null) {
      synchronized(ServiceSwapper.class) {
        InitializationGuard guard = InitializationGuard.enter(instance,injector);
        if(guard != null) {
          try {
            Injector privatizer = injector.getScopedInjector();
            instance = new ServiceSwapper(
              ContextProvider.getContext(privatizer),
              ServiceLocator.getIntegerSetting(privatizer), 
              ServiceLocator.getFutureExecutor(privatizer),
              ServiceLocator.getAccessChecker(privatizer),
              ServiceLocator.getRequestSender(privatizer),
              ServiceLocator.getSettings(privatizer),
              InstallIdManager.fromScope(privatizer),
              ServiceLocator.getCompositeKey(privatizer),
              WifiInfoProvider.lookup(privatizer),
              MccMncProvider.lookup(privatizer),
              AuthTokenManager.lookupInstance(privatizer),
              CampaignApi.lookup(privatizer),
              LocaleManager.fromScope(privatizer)
            );
          } finally {
            // Released in finally so the guard is freed even when a lookup or the constructor
            // throws; in that case instance stays unset.
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  /**
   * Look up an instance of ServiceSwapper from the service registry.
   *
   * @param injector The injector to look it up from.
   * @return A ServiceSwapper instance.
   */
  public static final ServiceSwapper fromInjector(Injector injector) {
    return (ServiceSwapper) BindingDispatcher.getBinding(ServiceBindings.dcService, injector);
  }

  /**
   * Store any open platform metadata from a service swap response
   *
   * @param swapResult The result of the service swap.
   */
  private void logSwapResult(SwapResult swapResult) {
    // The reply's config is stored only when campaignApi reports eligibility and is dropped
    // otherwise. The Optional is passed on unchanged, so a reply without open_platform_config
    // stores an absent value.
    if (campaignApi.isEligible()) {
      campaignApi.getCurrentCampaign().setOpenPlatformConfig(swapResult.openPlatformConfig);
    }
  }

  /**
   * Add a service in the background.
   *
   * @param service The service to add.
   */
  public ListenableFuture addService(IorgFreeService service) {
    // ServiceCheckCallable passes null as the service to remove, so no service_to_remove parameter
    // is sent. The future yields SwapResult.succeeded, and any exception from requestSwap fails
    // it.
    return executor.submit(new ServiceCheckCallable(this, service));
  }

  public ListenableFuture swapServices(IorgFreeService newService, IorgFreeService removedService) {
    return executor.submit(new ServiceSwapCallable(this, newService, removedService));
  }

  /**
   * Blocks on the network request; addService and swapServices run it on the background executor.
   * addedService must be non-null because its id is always sent, while removedService may be null.
   */
  SwapResult requestSwap(IorgFreeService addedService, IorgFreeService removedService) throws CommonException {
    Uri uri = Uri.parse(buildUrl("fbs.mobile.zero.open.platform"));
    Uri.Builder builder = uri.buildUpon();

    builder.appendQueryParameter("format", "json");
    builder.appendQueryParameter("protocol_version", String.valueOf(API_VERSION));
    // iconSize is unboxed here, so a null setting throws before any request is made.
    builder.appendQueryParameter("icon_size", Integer.toString(iconSize));
    builder.appendQueryParameter("requesting_package_name", packageName);

    // The carrier code is sent only on a cellular connection and only when it resolves; otherwise
    // the parameter is left out.
    if (mccMncChecker.isCellular()) {
      String mccMnc = mccMncResolver.getMccMnc();
      if (mccMnc != null) {
        builder.appendQueryParameter("client_mcc_mnc", mccMnc);
      }
    }

    // Without a cached token the request carries no fbs_access_token parameter.
    AccessToken serverAccessToken = authTokenManager.getCachedToken();
    if (serverAccessToken != null) {
      builder.appendQueryParameter("fbs_access_token", serverAccessToken.getAccessToken());
    }

    builder.appendQueryParameter("service_to_add", addedService.id);

    if (removedService != null) {
      builder.appendQueryParameter("service_to_remove", removedService.id);
    }

    // The reply is checked for errors before it is parsed, and the campaign is updated only after
    // a result has parsed fully.
    try {
      JSONObject response = new JSONObject(executeRequest(builder));
      checkForErrors(response);
      SwapResult swapResult = SwapResult.fromJson(response);
      logSwapResult(swapResult);
      return swapResult;
    } catch (JSONException ex) {
      throw new CommonRuntimeException(ex);
    } catch (IOException ex) {
      throw new CommonRuntimeException(ex);
    }
  }
}

/*
 * Blocking client for the service search endpoint, shared as a singleton. searchServices submits
 * the work to a background executor and returns a future. fetchServices builds the query URL from
 * the icon size, package name, carrier code, cached access token, filter and paging values, runs
 * the request and parses the result. getInstance builds the single instance under a class lock and
 * an initialization guard, and getForScope resolves it through the binding dispatcher.
 */
package com.facebook.iorg.app.addservices;

import android.content.Context;
import android.net.Uri;

import com.facebook.iorg.app.ServiceBindings;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.di.BindingDispatcher;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BaseApiClient;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForWorkerThread;
import com.facebook.iorg.common.util.MccMncProvider;
import com.facebook.iorg.common.util.WifiInfoProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.io.IOException;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class FreeServicesSearcher extends BaseApiClient {

  /**
   * Volatile so the unlocked null check in getInstance sees a fully published instance.
   */
  private static volatile FreeServicesSearcher instance;

  private final Integer iconSize;
  private final ListeningScheduledExecutorService executor;
  private final SettingsStore requestConfig;
  private final String packageName;
  /**
   * Despite its name, this only answers whether the connection is cellular; carrierInfo supplies
   * the code itself.
   */
  private final WifiInfoProvider mccMncProvider;
  private final MccMncProvider carrierInfo;
  private final AuthTokenManager accessTokenStore;

  public FreeServicesSearcher(
      Context context,
      @ForWorkerThread Integer iconSize,
      @ForBackgroundExecutor ListeningScheduledExecutorService executor,
      AccessChecker accessChecker,
      RequestSender requestSender,
      SettingsStore requestConfig,
      InstallIdManager installIdManager,
      CompositeKey compositeKey,
      WifiInfoProvider mccMncProvider,
      MccMncProvider carrierInfo,
      AuthTokenManager accessTokenStore,
      LocaleManager localeManager) {
    super(accessChecker, requestSender, requestConfig, installIdManager, compositeKey,
      localeManager);
    this.iconSize = iconSize;
    this.executor = executor;
    this.requestConfig = requestConfig;
    packageName = context.getPackageName();
    this.mccMncProvider = mccMncProvider;
    this.carrierInfo = carrierInfo;
    this.accessTokenStore = accessTokenStore;
  }

  /**
   * Double-checked: only the first caller that gets past the lock and the guard builds the
   * instance. If the guard is null, nothing is built and the current value, possibly still null,
   * is returned. The guard is released in finally, even when a constructor argument lookup throws.
   */
  public static final FreeServicesSearcher getInstance(Injector i) {
    if (instance == null) {
      synchronized (FreeServicesSearcher.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, i);
        if (guard != null) {
          try {
            Injector ifc = i.getScopedInjector();
            instance = new FreeServicesSearcher(
                ContextProvider.getContext(ifc),
                ServiceLocator.getIntegerSetting(ifc),
                ServiceLocator.getFutureExecutor(ifc),
                ServiceLocator.getAccessChecker(ifc),
                ServiceLocator.getRequestSender(ifc),
                ServiceLocator.getSettings(ifc),
                InstallIdManager.fromScope(ifc),
                ServiceLocator.getCompositeKey(ifc),
                WifiInfoProvider.lookup(ifc),
                MccMncProvider.lookup(ifc),
                AuthTokenManager.lookupInstance(ifc),
                LocaleManager.fromScope(ifc));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final FreeServicesSearcher getForScope(Injector i) {
    return (FreeServicesSearcher) BindingDispatcher.getBinding(ServiceBindings.FREE_SERVICES_SEARCHER, i);
  }

  /**
   * Runs the network call on the calling thread, so it belongs on the background executor, not the
   * UI thread.
   */
  final ServiceSearchResult fetchServices(String query, int offset, int size)
      throws CommonException {
    Uri baseUrl = Uri.parse(buildUrl("fbs.mobile.zero.search"));
    Uri.Builder urlBuilder = baseUrl.buildUpon();

    urlBuilder.appendQueryParameter("format", "json");
    // Sent as the literal "0" on every request.
    urlBuilder.appendQueryParameter("protocol_version", String.valueOf(0));
    urlBuilder.appendQueryParameter("icon_size", Integer.toString(iconSize));
    urlBuilder.appendQueryParameter("requesting_package_name", packageName);
    // The carrier code is sent only on a cellular connection and only when it is known; on other
    // connections the parameter is omitted.
    if (mccMncProvider.isCellular()) {
      String mccMnc = carrierInfo.getMccMnc();
      if (mccMnc != null) {
        urlBuilder.appendQueryParameter("client_mcc_mnc", mccMnc);
      }
    }
    AccessToken token = accessTokenStore.getCachedToken();
    // Without a cached token the request goes out unauthenticated and carries no token parameter.
    if (token!= null) {
      urlBuilder.appendQueryParameter("fbs_access_token", token.getAccessToken());
    }
    // A null query omits the filter, which is how the unfiltered listing is requested; an empty
    // string is still sent as an empty filter.
    if (query != null) {
      urlBuilder.appendQueryParameter("search_filter", query);
    }
    // With offset 40 and size 20, the request asks for results 40 to 59.
    urlBuilder.appendQueryParameter("offset", String.valueOf(offset));
    urlBuilder.appendQueryParameter("limit", String.valueOf(size));
    try {
      JSONObject response = new JSONObject(executeRequest(urlBuilder));
      // Server-reported errors are checked before parsing, so a valid error body is not read as
      // results.
      checkForErrors(response);
      return ServiceSearchResult.fromJson(response);
    } catch (JSONException e) {
      throw new CommonRuntimeException(e);
    } catch (IOException e) {
      throw new CommonRuntimeException(e);
    }
  }

  /**
   * Returns at once; the future completes on the background executor thread.
   */
  public ListenableFuture<ServiceSearchResult> searchServices(final String query, final int offset,
      final int size) {
    return executor.submit(new ProxyRequestCallable(this, query, offset, size));
  }
}

/*
 * Requests the current campaign from the fbs.mobile.zero.campaign endpoint through BaseApiClient
 * and reduces it to the carrier config's hUrl, held in a raw Optional. As a CampaignListener,
 * onCampaignLoaded stores that value with a timestamp. getCachedCampaign returns the stored value
 * while it is younger than CACHE_DURATION and otherwise makes a blocking request. Network, JSON
 * and API errors become CommonRuntimeException and, on that fallback path, an absent result.
 */
package com.facebook.iorg.common;

import android.net.Uri;

import com.facebook.common.time.Clock;
import com.facebook.common.time.Duration;
import com.facebook.common.time.Clocks;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.campaignapi.CampaignParser;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class CampaignStatusApi extends BaseApiClient implements CampaignListener {
  private final Clock clock;
  /**
   * Converted with toMillis and compared in getCachedCampaign against the difference of two
   * clock.now() readings.
   */
  private static final Duration CACHE_DURATION = Duration.of(40L);
  private Optional cachedCampaign = Optional.absent();

  /**
   * Set only by onCampaignLoaded. Its starting value 0 makes the cache count as fresh only while
   * clock.now() is still below the window.
   */
  private long lastFetchTime;

  private final CampaignParser campaignApi;

  private static volatile CampaignStatusApi instance;
  private final SettingsStore apiConfig;

  public CampaignStatusApi(
      AccessChecker userMode,
      RequestSender networkClient,
      SettingsStore apiConfig,
      InstallIdManager bsidProvider,
      CompositeKey compositeKey,
      LocaleManager localeProvider,
      CampaignParser campaignApi,
      Clock clock) {
    super(
        userMode,
        networkClient,
        apiConfig,
        bsidProvider,
        compositeKey,
        localeProvider
    );

    this.campaignApi = campaignApi;
    this.clock = clock;
    this.lastFetchTime = 0;
    this.apiConfig = apiConfig;
  }

  /**
   * Builds the singleton from collaborators resolved on the scoped injector, including an
   * elapsed-time clock for the cache window; the guard is released in finally even when a lookup
   * throws.
   */
  public static final CampaignStatusApi getInstance(Injector injector) {
    if (instance == null) {
      synchronized (CampaignStatusApi.class) {
        InitializationGuard guard
            = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector defaultInjector = injector.getScopedInjector();
            instance = new CampaignStatusApi(
                ServiceLocator.getAccessChecker(defaultInjector),
                ServiceLocator.getRequestSender(defaultInjector),
                ServiceLocator.getSettings(defaultInjector),
                InstallIdManager.fromScope(defaultInjector),
                ServiceLocator.getCompositeKey(defaultInjector),
                LocaleManager.fromScope(defaultInjector),
                CampaignParser.get(defaultInjector),
                Clocks.createElapsedClock(defaultInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final CampaignStatusApi getProvided(Injector injector) {
    return (CampaignStatusApi) BindingDispatcher.getBinding(
        ServiceIds.ANALYTICS_ID, injector);
  }

  /**
   * Fetches the current campaign from the API.
   */
  private CampaignResponse fetchCampaign() throws CommonRuntimeException  {
    AppLog.log("Getting can go to h");
    try {
      Uri.Builder builder = Uri.parse(buildUrl("fbs.mobile.zero.campaign")).buildUpon();
      builder.appendQueryParameter("format", "json");
      builder.appendQueryParameter("protocol_version",
          String.valueOf(4));

      String response = executeRequest(builder);

      JSONObject responseBlob = new JSONObject(response);
      // Throws CommonException when the body carries error_code, so an API error never reaches the
      // parser.
      checkForErrors(responseBlob);

      return campaignApi.parse(apiConfig, responseBlob);
    } catch (IOException e) {
      throw new CommonRuntimeException(e);
    } catch (JSONException e) {
      throw new CommonRuntimeException(e);
    } catch (CommonException e) {
      throw new CommonRuntimeException(e);
    }
  }

  /**
   * Returns absent both when the response has no carrier config and when the fetch failed, so
   * callers cannot tell the two apart; a failure is only logged.
   */
  private Optional fetchCampaignOrEmpty() {
    Optional campaign = Optional.absent();
    try {
      CampaignResponse campaignInfo = fetchCampaign();
      if (campaignInfo.carrierConfig.isPresent()) {
        campaign = campaignInfo.getCarrierConfig().hUrl;
      }
    } catch (CommonRuntimeException e) {
      AppLog.logError(e, "Couldn't get campaign API");
    }
    return campaign;
  }

  public Optional getCachedCampaign() {
    // Example: with lastFetchTime 1000 and a window of W ms, a reading of 1000+W-1 returns the
    // cached value and 1000+W fetches. The fetched value is returned but not stored, so the cache
    // moves only through onCampaignLoaded.
    if (clock.now() - lastFetchTime < CACHE_DURATION.toMillis()) {
      return cachedCampaign;
    } else {
      return fetchCampaignOrEmpty();
    }
  }

  @Override
  public void onCampaignLoaded(Locale locale, CampaignResponse config) {
    // A load without a carrier config leaves both the cached value and its timestamp unchanged.
    if (config.carrierConfig.isPresent()) {
      lastFetchTime = clock.now();
      cachedCampaign = config.getCarrierConfig().hUrl;
    }
  }

  @Override
  public void onCampaignFailed(Locale locale, Throwable exception) {}
}

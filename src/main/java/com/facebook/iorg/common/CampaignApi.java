package com.facebook.iorg.common;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.facebook.R;
import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.a.ForWorkerThread;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.campaignapi.CampaignParser;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.MccMncProvider;
import com.facebook.iorg.common.util.WifiInfoProvider;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object representing the campaign and eligibility endpoint.
 */
@Singleton public class CampaignApi extends BaseApiClient {

    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built object.
     */
    private static volatile CampaignApi instance;
    final MetadataLogger metadataLogger;
    /**
     * Guards against concurrent fetches across all locales: only one request runs at a time
     * regardless of locale.
     */
    final AtomicBoolean requestInFlight;
    final LocaleManager localeSource;
    final AuthTokenManager accessTokenStore;
    /**
     * Keyed by the locale from the response; every access synchronizes on this map.
     */
    final Map<Locale, CampaignResponse> campaignCache;
    private final CampaignParser campaignRequester;
    private final ArrayList<CampaignListener> listeners;
    private final MccMncProvider mccMncResolver;
    private final Context appContext;
    private final int iconSize;
    private final String packageName;
    private final SettingsStore carrierSettings;
    private final WifiInfoProvider networkChecker;
    private final com.google.common.util.concurrent.ListeningExecutorService executor;
    private WifiManager wifiManager;

    public CampaignApi(Context appContext,
                       @ForWorkerThread Integer iconSize,
                       CompositeKey carrierCustomStringProvider,
                       AccessChecker accessChecker,
                       MetadataLogger metadataLogger,
                       LocaleManager localeSource,
                       RequestSender requestSender,
                       SettingsStore carrierSettings,
                       InstallIdManager installIdStore,
                       CampaignParser campaignRequester,
                       WifiInfoProvider networkChecker,
                       MccMncProvider mccMncResolver,
                       @BackgroundExecutorService com.google.common.util.concurrent.ListeningExecutorService optTokenProvider,
                       AuthTokenManager tokenStore) {
        super(accessChecker,
            requestSender,
            carrierSettings,
            installIdStore,
            carrierCustomStringProvider,
            localeSource);
        this.listeners = new ArrayList<CampaignListener>();
        this.iconSize = iconSize;
        this.campaignRequester = campaignRequester;
        this.packageName = appContext.getPackageName();
        this.mccMncResolver = mccMncResolver;
        this.metadataLogger = metadataLogger;
        this.localeSource = localeSource;
        this.requestInFlight = new AtomicBoolean(false);
        this.accessTokenStore = tokenStore;
        this.appContext = appContext;
        this.campaignCache = new HashMap<Locale, CampaignResponse>();
        this.carrierSettings = carrierSettings;
        this.networkChecker = networkChecker;
        this.executor = optTokenProvider;
    }

    /**
     * getInstance given an injector
     * @param injector the injector
     * @return a singleton CampaignApi
     */
    public static final CampaignApi getInstance(Injector injector) {
        if (instance == null) {
            synchronized (CampaignApi.class) {
                // The guard returns null when initialization must be skipped, in which case
                // instance may still be null on return.
                InitializationGuard ignored = InitializationGuard.enter(instance, injector);
                if (ignored != null) {
                    try {
                        Injector injector2 = injector.getScopedInjector();
                        instance = new CampaignApi(
                                ContextProvider.getContext(injector2),
                                ServiceLocator.getIntegerSetting(injector2),
                                ServiceLocator.getCompositeKey(injector2),
                                ServiceLocator.getAccessChecker(injector2),
                                ServiceLocator.getMetadataLogger(injector2),
                                LocaleManager.fromScope(injector2),
                                ServiceLocator.getRequestSender(injector2),
                                ServiceLocator.getSettings(injector2),
                                InstallIdManager.fromScope(injector2),
                                CampaignParser.get(injector2),
                                WifiInfoProvider.lookup(injector2),
                                MccMncProvider.lookup(injector2),
                                ServiceLocator.getBackgroundExecutorService(injector2),
                                AuthTokenManager.lookupInstance(injector2));
                    } finally {
                        ignored.release();
                    }
                }
            }
        }
        return instance;
    }

    public static final CampaignApi lookup(Injector injector) {
        return (CampaignApi) BindingDispatcher.getBinding(ServiceIds.CAMPAIGN_API_ID, injector);
    }

    /**
     * Fetch the Campaign that is eligible.
     * @param locale Locale to get the campaign for.
     * @return CampaignResponse object containing the eligibility and active campaign.
     */
    final CampaignResponse fetchCampaign(Locale locale) throws CommonRuntimeException {
        AppLog.log("Getting the campaign and eligibility");
        // Resolved on each call from resources, unlike iconSize which is injected once.
        String cardIconSize = Integer.toString(appContext.getResources().getDimensionPixelSize(
                R.dimen.iorg_card_icon_size));

        try {
            final Uri uri = Uri.parse(buildUrl("fbs.mobile.zero.campaign"));
            final Uri.Builder uriBuilder = uri.buildUpon();
            JSONObject jsonObject;
            uriBuilder.appendQueryParameter("format", "json");
            uriBuilder.appendQueryParameter("icon_size",
                    Integer.toString(iconSize));
            uriBuilder.appendQueryParameter("card_icon_size", cardIconSize);
            uriBuilder.appendQueryParameter("requesting_package_name",
                    packageName);
            uriBuilder.appendQueryParameter("protocol_version",
                    String.valueOf(4));
            // The carrier code is only sent on cellular networks and only when it resolves to
            // non-null.
            if (networkChecker.isCellular()) {
                String mccMnc = mccMncResolver.getMccMnc();
                if (mccMnc != null) {
                    uriBuilder.appendQueryParameter("client_mcc_mnc", mccMnc);
                }
            }

            AccessToken token = accessTokenStore.getCachedToken();
            if (token != null) {
                uriBuilder.appendQueryParameter("fbs_access_token", token.getAccessToken());
            }

            // Send the known gatekeeper names to the server.
            uriBuilder.appendQueryParameter("gatekeepers",
                new JSONArray(IorgGatekeeper.getGatekeeperStrings()).toString());

            // executeRequestForLocale adds the locale params via addLocaleParam, overridden below.
            jsonObject = new JSONObject(executeRequestForLocale(uriBuilder, locale));

            checkForErrors(jsonObject);

            // IOException, JSONException and CommonException are all rethrown wrapped as
            // CommonRuntimeException so callers see one unchecked type.
            return campaignRequester.parse(carrierSettings, jsonObject);
        } catch (IOException e) {
            throw new CommonRuntimeException(e);
        } catch (JSONException e) {
            throw new CommonRuntimeException(e);
        } catch (CommonException e) {
            throw new CommonRuntimeException(e);
        }
    }

    final CampaignListener[] getListeners() {
        synchronized (listeners) {
            // Returns a snapshot so callers can iterate while listeners are added or removed.
            return listeners.toArray(new CampaignListener[0]);
        }
    }

    final com.google.common.base.Optional getMacAddress() {
        com.google.common.base.Optional mac;
        // The WifiManager is looked up lazily and kept; this is not synchronized.
        if (wifiManager == null) {
            wifiManager = (WifiManager)
                    appContext.getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null; // There must always be a WifiManager.
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // A connection info present does not mean a MAC string is present; Optional.fromNullable wraps it as
            // returned.
            mac = com.google.common.base.Optional.fromNullable(wifiInfo.getMacAddress());
        } else {
            AppLog.log("Mac address was not retrieved");
            mac = com.google.common.base.Optional.absent();
        }
        return mac;
    }

    @Override
    protected void addLocaleParam(Uri.Builder uriBuilder, Locale locale) {
        // The supported locales are sent only when the locale is not overridden, switching
        // locales is allowed and the settings override is off.
        if (localeSource.isLocaleOverridden() ||
            !localeSource.isLocaleSwitchAllowed() ||
            carrierSettings.isDogfoodShowAllLocales()) {
            super.addLocaleParam(uriBuilder, locale);
        } else {
            uriBuilder.appendQueryParameter(
                "client_supported_locales",
                new JSONArray(localeSource.getSupportedLocales()).toString()
            );
        }
    }

    /**
     * Add listener for updates about the campaign and eligibility.
     * @param listener Listener that will get the result of the campaigns API request.
     */
    public void addListener(CampaignListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * @return Whether a campaign for the current locale is cached.
     */
    public boolean isEligible() {
        return hasCampaign(localeSource.getLocale());
    }

    /**
     * @param locale Locale to get campaign for.
     * @return Whether a campaign for the locale is cached.
     */
    public boolean hasCampaign(Locale locale) {
        synchronized (campaignCache) {
            return campaignCache.containsKey(locale);
        }
    }

    /**
     * Get the cached campaign for the given locale. The campaign must be cached.
     * @param locale Locale to get campaign for.
     * @return The cached campaign.
     */
    public CampaignResponse getCampaign(Locale locale) {
        synchronized (campaignCache) {
            // Precondition: a caller must check hasCampaign first, otherwise this check throws.
            Preconditions.checkState(hasCampaign(locale));
            return campaignCache.get(locale);
        }
    }

    /**
     * Remove listener for updates about the campaign eligibility.
     * @param listener Listener that should be removed.
     */
    public void removeListener(CampaignListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * @return The campaign for the current locale from the cache.
     */
    public CampaignResponse getCurrentCampaign() {
        return getCampaign(localeSource.getLocale());
    }

    /**
     * Requests the campaign for a given locale.  Callback listeners are notified when the request is
     * complete.  No request is made when the campaign is cached or a request is already in progress.
     * @param locale Locale to request the campaign for.
     * @return Whether a request is made.
     */
    public boolean requestCampaign(Locale locale) {
        boolean making_request = true;
        if (hasCampaign(locale)) {
            AppLog.log("Campaign and eligibility exists in cache - not requesting");
            making_request = false;
        } else if (requestInFlight.getAndSet(true)) {
            AppLog.log("Request already in progress - not requesting");
            making_request = false;
        } else {
            com.google.common.util.concurrent.Futures.addCallback(executor.submit(new EligibilityFetcher(this,locale)),
                                   new CampaignResultHandler(this,locale),
                                   executor);
        }
        return making_request;
    }

    /**
     * Clear the cached campaign objects, so they get re-fetched on the next getCampaignFuture()
     */
    public void clearCache() {
        synchronized (campaignCache) {
            campaignCache.clear();
        }
    }

    /**
     * Remove an entry from the campaign cache so it gets fetched again from the server.
     * @param locale Locale to clear campaign for.
     */
    public void removeCampaign(Locale locale) {
        synchronized (campaignCache) {
            campaignCache.remove(locale);
        }
    }

    /**
     * Returns a {@code Future} for the campaign. If the campaign is already in cache the {@code Future}
     * resolves instantly to a CampaignResponse. If the campaign is not in cache a background fetch will
     * be initiated and the resulting {@code Future} will resolve to a CampaignResponse once
     * the campaign is successfully fetched.
     * @return A {@code Future} that represents the campaign.
     */
    @Deprecated
    public com.google.common.util.concurrent.ListenableFuture getCampaignFuture() {
        return getCampaignFuture(localeSource.getLocale());
    }

    /**
     * Returns a {@code Future} for the campaign corresponding to the given {@code Locale}.
     * If the campaign is already in cache the {@code Future} resolves instantly to a CampaignResponse.
     * If the campaign is not in cache a background fetch will be initiated and the resulting
     * {@code Future} will resolve to a CampaignResponse once the campaign is successfully fetched.
     * @param locale Locale to get the campaign future for.
     * @return A {@code Future} that represents the campaign.
     */
    @Deprecated
    public com.google.common.util.concurrent.ListenableFuture getCampaignFuture(Locale locale) {
        SettableFuture future = SettableFuture.create();
        com.google.common.util.concurrent.ListenableFuture result = future;
        ListenerFuture listenerFuture = new ListenerFuture(this, future);
        addListener(listenerFuture);

        // If the request was skipped because another is in flight, the listener stays registered
        // and the future completes with that request's result.
        if (!requestCampaign(locale) && hasCampaign(locale)) {
            removeListener(listenerFuture);
            // A cache hit returns an already completed future instead of waiting on a listener.
            result = com.google.common.util.concurrent.Futures.immediateFuture(getCampaign(locale));
        }

        return result;
    }

}

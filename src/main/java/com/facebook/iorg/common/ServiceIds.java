/*
 * Holds the integer ids that BindingDispatcher.getBinding resolves components by, for example in
 * CampaignApi.lookup, GatekeeperProvider.lookup and the ServiceLocator getters. Every id is
 * computed once, at class initialization, so FeatureFlags.ENABLED is read at that moment only.
 * Keys built with a second argument pair the type with a qualifier annotation, which makes them
 * distinct keys from the bare type.
 */
package com.facebook.iorg.common;

import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForIoThread;
import com.facebook.iorg.common.a.ForWorkerThread;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.campaignapi.CampaignParser;
import com.facebook.iorg.common.settings.SettingsHolder;
import com.facebook.iorg.common.util.MccMncProvider;

import com.facebook.iorg.common.util.WifiInfoProvider;
import com.google.inject.Key;

/**
 * Binding ids of the components: the precomputed id when the flag is set, otherwise the id
 * derived from the binding key.
 */

public final class ServiceIds {
    /**
     * Read by ServiceLocator.getRequestSender; CampaignApi.getInstance passes the result to
     * BaseApiClient's constructor.
     */
    public static final int REQUEST_SENDER_ID =
        (FeatureFlags.ENABLED ? ComponentIds.REQUEST_SENDER : ComponentIds.idOf(Key.get(RequestSender.class)));
    public static final int BANNER_PRESENTER_ID =
        (FeatureFlags.ENABLED ? ComponentIds.BANNER_PRESENTER : ComponentIds.idOf(Key.get(BannerPresenter.class)));
    public static final int COMPOSITE_KEY_ID =
        (FeatureFlags.ENABLED ? ComponentIds.COMPOSITE_KEY : ComponentIds.idOf(Key.get(CompositeKey.class)));
    public static final int SETTINGS_ID =
        (FeatureFlags.ENABLED ? ComponentIds.SETTINGS_STORE : ComponentIds.idOf(Key.get(SettingsStore.class)));
    /**
     * Pairs ListeningExecutorService with the BackgroundExecutorService qualifier.
     * ServiceLocator.getBackgroundExecutorService resolves it, and CampaignApi both submits its
     * fetches and runs their result callbacks on that executor.
     */
    public static final int BACKGROUND_EXECUTOR_SERVICE_ID = (FeatureFlags.ENABLED ? ComponentIds.BACKGROUND_EXECUTOR_SERVICE : ComponentIds.idOf(Key.get(com.google.common.util.concurrent.ListeningExecutorService.class, BackgroundExecutorService.class)));
    /**
     * Boolean qualified by ForIoThread, read by ServiceLocator.getBooleanFlag.
     */
    public static final int BOOLEAN_FLAG_ID = (FeatureFlags.ENABLED ? ComponentIds.IO_THREAD_BOOLEAN : ComponentIds.idOf(Key.get(Boolean.class, ForIoThread.class)));
    public static final int METADATA_LOGGER_ID =
        (FeatureFlags.ENABLED ? ComponentIds.METADATA_LOGGER : ComponentIds.idOf(Key.get(MetadataLogger.class)));
    public static final int ACCESS_CHECKER_ID =
        (FeatureFlags.ENABLED ? ComponentIds.ACCESS_CHECKER : ComponentIds.idOf(Key.get(AccessChecker.class)));
    /**
     * Scheduled executor qualified by ForBackgroundExecutor, read by
     * ServiceLocator.getFutureExecutor; it is a different key from the BackgroundExecutorService
     * one above, even though both are listening executors.
     */
    public static final int FUTURE_EXECUTOR_ID =
        (FeatureFlags.ENABLED ? ComponentIds.BACKGROUND_EXECUTOR : ComponentIds.idOf(Key.get(com.google.common.util.concurrent.ListeningScheduledExecutorService.class, ForBackgroundExecutor.class)));
    /**
     * Integer qualified by ForWorkerThread; CampaignApi.getInstance reads it through
     * ServiceLocator.getIntegerSetting and sends it as the icon_size query parameter.
     */
    public static final int INTEGER_SETTING_ID = (FeatureFlags.ENABLED ? ComponentIds.WORKER_THREAD_INTEGER : ComponentIds.idOf(Key.get(Integer.class, ForWorkerThread.class)));
    public static final int DEVICE_INFO_ID =
        (FeatureFlags.ENABLED ? ComponentIds.APP_VERSION_INFO : ComponentIds.idOf(Key.get(AppVersionInfo.class)));
    public static final int LOCATION_ID =
        (FeatureFlags.ENABLED ? ComponentIds.DOGFOODING_BALANCE_API : ComponentIds.idOf(Key.get(DogfoodingBalanceApi.class)));
    public static final int ANALYTICS_ID =
        (FeatureFlags.ENABLED ? ComponentIds.CAMPAIGN_STATUS_API : ComponentIds.idOf(Key.get(CampaignStatusApi.class)));
    /**
     * Resolved by GatekeeperProvider.lookup.
     */
    public static final int GATEKEEPER_PROVIDER_ID =
            (FeatureFlags.ENABLED ? ComponentIds.GATEKEEPER_PROVIDER : ComponentIds.idOf(Key.get(GatekeeperProvider.class)));
    /**
     * Resolved by CampaignApi.lookup, which GatekeeperProvider.create calls;
     * CampaignApi.getInstance builds its instance directly instead.
     */
    public static final int CAMPAIGN_API_ID =
            (FeatureFlags.ENABLED ? ComponentIds.CAMPAIGN_API : ComponentIds.idOf(Key.get(CampaignApi.class)));
    public static final int LOCALE_SOURCE_ID =
            (FeatureFlags.ENABLED ? ComponentIds.LOCALE_MANAGER : ComponentIds.idOf(Key.get(LocaleManager.class)));
    public static final int ACCESS_CONFIG_ID =
            (FeatureFlags.ENABLED ? ComponentIds.NETWORK_STATUS_CHECKER : ComponentIds.idOf(Key.get(NetworkStatusChecker.class)));
    public static final int DEFAULT_SETTINGS_ID =
            (FeatureFlags.ENABLED ? ComponentIds.SERVICE_USAGE_TRACKER : ComponentIds.idOf(Key.get(ServiceUsageTracker.class)));
    public static final int ELIGIBILITY_ID =
            (FeatureFlags.ENABLED ? ComponentIds.INSTALL_ID_MANAGER : ComponentIds.idOf(Key.get(InstallIdManager.class)));
    public static final int NETWORK_ID =
            (FeatureFlags.ENABLED ? ComponentIds.ZERO_RATED_URL_MATCHER : ComponentIds.idOf(Key.get(ZeroRatedUrlMatcher.class)));
    public static final int PREFERENCES_ID =
            (FeatureFlags.ENABLED ? ComponentIds.WEB_VIEW_PROXY_MANAGER : ComponentIds.idOf(Key.get(WebViewProxyManager.class)));
    public static final int TOKEN_STORE_ID =
            (FeatureFlags.ENABLED ? ComponentIds.AUTH_TOKEN_MANAGER : ComponentIds.idOf(Key.get(AuthTokenManager.class)));
    public static final int CAMPAIGN_REQUESTER_ID =
            (FeatureFlags.ENABLED ? ComponentIds.CAMPAIGN_REQUESTER : ComponentIds.idOf(Key.get(CampaignParser.class)));
    public static final int EXTRA_ID =
            (FeatureFlags.ENABLED ? ComponentIds.REMOTE_SETTINGS : ComponentIds.idOf(Key.get(SettingsHolder.class)));
    /**
     * With the flag off, this id and MCC_MNC_PROVIDER_ID are both derived from the same
     * MccMncProvider key; with it on, they come from two separate ComponentIds constants.
     */
    public static final int MCC_MNC_RESOLVER_ID =
            (FeatureFlags.ENABLED ? ComponentIds.MCC_MNC_RESOLVER : ComponentIds.idOf(Key.get(MccMncProvider.class)));
    public static final int MCC_MNC_PROVIDER_ID =
            (FeatureFlags.ENABLED ? ComponentIds.MCC_MNC_PROVIDER : ComponentIds.idOf(Key.get(MccMncProvider.class)));
    public static final int NETWORK_CHECKER_ID =
            (FeatureFlags.ENABLED ? ComponentIds.NETWORK_CHECKER : ComponentIds.idOf(Key.get(WifiInfoProvider.class)));
    /**
     * As with the two MccMncProvider ids, NETWORK_CHECKER_ID and this one share the
     * WifiInfoProvider key when the flag is off.
     */
    public static final int WIFI_INFO_ID =
            (FeatureFlags.ENABLED ? ComponentIds.WIFI_INFO_PROVIDER : ComponentIds.idOf(Key.get(WifiInfoProvider.class)));
}

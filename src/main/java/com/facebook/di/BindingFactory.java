/*
 * Resolves a binding id inside module 0 to an object built from the injector. getBinding reads
 * bits 7 to 10 to pick one of two groups. The group method then reads the low 7 bits as a slot
 * number and runs the one static method or constructor tied to that slot. Group 0 fills all 128
 * slots, group 1 fills slots 0 to 36, and any other group or slot throws IllegalArgumentException.
 * Nothing is cached in this class, so every call runs the slot's factory again.
 */
package com.facebook.di;

import com.facebook.common.locale.LocaleSettings;
import com.facebook.common.process.ProcessInfo;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.common.time.Clocks;
import com.facebook.t.drawable.TintedDrawableFactory;
import com.facebook.w.locale.LocaleController;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopedProvider;
import com.facebook.iorg.app.AnalyticsCoordinator;
import com.facebook.iorg.app.DeferredShowScheduler;
import com.facebook.iorg.app.DelayedDialogDisplayer;
import com.facebook.iorg.app.ErrorReporter;
import com.facebook.iorg.app.FreeDataNotificationManager;
import com.facebook.iorg.app.HttpStringFetcher;
import com.facebook.iorg.app.ImageLoader;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.app.IorgDialogManager;
import com.facebook.iorg.app.IorgExternalUrlHandler;
import com.facebook.iorg.app.IorgSharedPrefsManager;
import com.facebook.iorg.app.LocaleResolver;
import com.facebook.iorg.app.StatusChecker;
import com.facebook.iorg.app.UserAgentProvider;
import com.facebook.iorg.app.analytics2.AnalyticsLogger;
import com.facebook.iorg.app.config.AppConfig;
import com.facebook.iorg.app.config.ConfigManager;
import com.facebook.iorg.app.fbs2.Fbs2CurrentPageManager;
import com.facebook.iorg.app.fbs2.OmnibarSettings;
import com.facebook.iorg.app.fbs2.PhoneEntryApi;
import com.facebook.iorg.app.fbs2.UrlInterceptor;
import com.facebook.iorg.app.fbs2.actions.AcceptTosAction;
import com.facebook.iorg.app.fbs2.actions.ChangeLanguageAction;
import com.facebook.iorg.app.fbs2.actions.ChangeSearchProviderAction;
import com.facebook.iorg.app.fbs2.actions.ClearHistoryAction;
import com.facebook.iorg.app.fbs2.actions.HmacSigner;
import com.facebook.iorg.app.fbs2.actions.LaunchV1Action;
import com.facebook.iorg.app.fbs2.actions.ManualMsisdnFlowAction;
import com.facebook.iorg.app.fbs2.actions.OverrideUxAction;
import com.facebook.iorg.app.fbs2.actions.ShowMegaphoneAction;
import com.facebook.iorg.app.fbs2.actions.ShowTooltipAction;
import com.facebook.iorg.app.fbs2.actions.SwitchModeAction;
import com.facebook.iorg.app.fbs2.actions.UpdateTitleBarConfigAction;
import com.facebook.iorg.app.fbs2.actions.WebAppActionHandler;
import com.facebook.iorg.app.fbs2.debug.DebugProxySelector;
import com.facebook.iorg.app.fbs2.debug.DogfoodOverlay;
import com.facebook.iorg.app.fbs2.debug.ProxyStatusUpdater;
import com.facebook.iorg.app.fbs2.headers.Fbs2Proxy;
import com.facebook.iorg.app.rating.AppRatingManager;
import com.facebook.iorg.app.lib.DatedAdapterFactory;
import com.facebook.iorg.app.lib.FreeServiceCardFactory;
import com.facebook.iorg.app.lib.FreeServiceRowFactory;
import com.facebook.iorg.app.lib.HeaderItemFactory;
import com.facebook.iorg.app.lib.IorgWebViewClientFactory;
import com.facebook.iorg.app.lib.LanguageItemFactory;
import com.facebook.iorg.app.notifications.NotificationAlarmScheduler;
import com.facebook.iorg.app.notifications.NotificationPoster;
import com.facebook.iorg.app.notifications.NotificationStateStore;
import com.facebook.iorg.app.notifications.api.NotificationFetcher;
import com.facebook.iorg.app.addservices.FreeServicesSearcher;
import com.facebook.iorg.app.addservices.ServiceSwapper;
import com.facebook.iorg.app.zero.NoUpsellFactory;
import com.facebook.iorg.app.zero.PromoUpsellFactory;
import com.facebook.iorg.app.zero.ZeroFutureCallbacks;
import com.facebook.iorg.app.zero.ZeroIntentHandler;
import com.facebook.iorg.app.zero.ZeroPromoManager;
import com.facebook.iorg.app.zero.ZeroUpsellPolicy;
import com.facebook.iorg.appid.AppIdentifier;
import com.facebook.iorg.appid.PackageCache;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.CampaignStatusApi;
import com.facebook.iorg.common.DogfoodingBalanceApi;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.NetworkStatusChecker;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.ServiceUsageTracker;
import com.facebook.iorg.common.WebViewProxyManager;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.campaignapi.AdConfigParser;
import com.facebook.iorg.common.a.ExecutorModule;
import com.facebook.iorg.common.handler.HandlerFactory;
import com.facebook.iorg.common.modules.CampaignApiModule;
import com.facebook.iorg.common.modules.CampaignCacheModule;
import com.facebook.iorg.common.campaignapi.CampaignParser;
import com.facebook.iorg.common.settings.SettingsHolder;
import com.facebook.iorg.common.upsell.UpsellModule;
import com.facebook.iorg.common.zero.events.ZeroEventBus;
import com.facebook.iorg.common.upsell.ui.actions.UpsellActionsModule;
import com.facebook.iorg.common.upsell.ui.bindings.UpsellUiBindings;
import com.facebook.iorg.common.upsell.ui.components.UpsellBanner;
import com.facebook.iorg.common.upsell.ui.components.UpsellDialog;
import com.facebook.iorg.common.upsell.ui.components.UpsellFlow;
import com.facebook.iorg.common.upsell.ui.components.UpsellFooter;
import com.facebook.iorg.common.upsell.ui.components.UpsellFormatter;
import com.facebook.iorg.common.upsell.ui.components.UpsellHeader;
import com.facebook.iorg.common.upsell.ui.components.UpsellMessages;
import com.facebook.iorg.common.upsell.ui.components.UpsellPresenter;
import com.facebook.iorg.common.upsell.ui.components.UpsellSettings;
import com.facebook.iorg.common.upsell.ui.components.UpsellTextProvider;
import com.facebook.iorg.common.upsell.ui.components.UpsellTray;
import com.facebook.iorg.common.zero.dialog.DialogSuppressor;
import com.facebook.iorg.common.zero.settings.ZeroRatingSettings;
import com.facebook.iorg.notifications.NotificationActions;
import com.facebook.iorg.net.SocketConnector;
import com.facebook.iorg.proxy.ExecutorProvider;
import com.facebook.iorg.proxy.FreeServiceManager;
import com.facebook.iorg.proxy.HttpProxyServer;
import com.facebook.iorg.proxy.ProxyAddressProvider;
import com.facebook.iorg.proxy.ProxyService;
import com.facebook.iorg.proxy.SessionFactory;
import com.facebook.iorg.proxy.WebViewRedirectServer;
import com.facebook.picassolike.cache.ImageCache;

public final class BindingFactory {
    /**
     * Example: id 130 gives (130 >> 7) & 0xf = 1 and 130 & 0x7f = 2, so it resolves to group 1
     * slot 2, LocaleManager.getInstance. Bits above 10 are not read here, so 2048 + 130 resolves
     * the same way when passed in directly; only BindingDispatcher rejects ids whose bits 11 to 15
     * are nonzero.
     */
    public static Object getBinding(int bindingId, Injector injector) {
        // Bits 7-10 of the id select the group, the low 7 bits the binding within it.
        switch ((bindingId >> 7) & 0xf) {
            // Ids 0 to 127 within module 0.
            case 0:
                return createFirstGroupBinding(bindingId, injector);
            // Ids 128 to 255 within module 0.
            case 1:
                return createSecondGroupBinding(bindingId, injector);
            // Groups 2 to 15 (ids 256 to 2047) have no slots; for example, id 300 gives (300 >> 7)
            // & 0xf = 2 and lands here.
            default:
                throw new IllegalArgumentException("Invalid Static DI binding id");
        }
    }

    /**
     * Every slot value from 0 to 127 has its own case, so in this group each id runs exactly one
     * factory call, and the same id always runs the same call.
     */
    private static Object createFirstGroupBinding(int bindingId, Injector injector) {
        // The shift by 0 leaves the id as it is; only the & 0x7f mask matters, and it keeps the
        // slot in 0 to 127.
        switch ((bindingId >> 0) & 0x7f) {
            // Clocks backs this slot with createSystemClock, slot 19 with createUptimeClock and
            // slot 21 with createElapsedClock, so those three ids run different methods.
            case 0:
                return Clocks.createSystemClock(injector);
            // ResourcesProvider backs seven slots, each with its own method: 1, 24, 27, 29, 38 and
            // 48 here, and slot 1 of group 1 (id 129).
            case 1:
                return ResourcesProvider.packageManagerCached(injector);
            case 2:
                return ChangeSearchProviderAction.create(injector);
            case 3:
                return WebViewRedirectServer.getInstance(injector);
            // ProcessInfo.current is the only factory call in this class that is not given the
            // injector; slots 20 and 64 repeat it.
            case 4:
                return ProcessInfo.current();
            case 5:
                return UrlInterceptor.create(injector);
            // UpsellModule has two slots with different methods, createDefault here and create at
            // slot 12, so ids 6 and 12 run different code.
            case 6:
                return UpsellModule.createDefault(injector);
            case 7:
                return ZeroFutureCallbacks.create(injector);
            case 8:
                return SwitchModeAction.create(injector);
            case 9:
                return NoUpsellFactory.create(injector);
            // ContextProvider has four slots with different methods: 10 here, 33 (create), 93
            // (createForService) and 111 (createForProcess). Changing which of these ids a caller
            // uses changes which method runs.
            case 10:
                return ContextProvider.createForApplication(injector);
            case 11:
                return UpsellUiBindings.create(injector);
            case 12:
                return UpsellModule.create(injector);
            case 13:
                return UpsellPresenter.create(injector);
            // AnalyticsCoordinator.getInstance also backs slots 75 and 86. Whether the three ids
            // yield one shared object depends on getInstance, not on this switch.
            case 14:
                return AnalyticsCoordinator.getInstance(injector);
            // Slots built with new return a fresh object on every lookup: 15, 18, 42, 57, 74, 76,
            // 77, 95 and 115 here, and 35 in group 1. Whether the static-method slots reuse
            // objects is up to those methods.
            case 15:
                return new DatedAdapterFactory(injector);
            case 16:
                return WebAppActionHandler.getInstance(injector);
            case 17:
                return ErrorReporter.getInstance(injector);
            case 18:
                return new LanguageItemFactory(injector);
            case 19:
                return Clocks.createUptimeClock(injector);
            case 20:
                return ProcessInfo.current();
            case 21:
                return Clocks.createElapsedClock(injector);
            // Pairs of ids that run the same call in this group: ImageLoader.create at 22 and 110,
            // NoUpsellFactory.create at 9 and 52, ImageCache.create at 32 and 120,
            // ZeroIntentHandler.create at 36 and 87, ZeroPromoManager at 43 and 71, LocaleResolver
            // at 68 and 90, ZeroEventBus at 100 and 119, IorgExternalUrlHandler at 103 and 112,
            // HttpStringFetcher at 106 and 122. Editing one case of a pair leaves the other id on
            // the old call.
            case 22:
                return ImageLoader.create(injector);
            case 23:
                return HmacSigner.create(injector);
            case 24:
                return ResourcesProvider.connectivityManagerOf(injector);
            case 25:
                return ChangeLanguageAction.create(injector);
            case 26:
                return CampaignParser.create(injector);
            case 27:
                return ResourcesProvider.notificationManagerOf(injector);
            case 28:
                return AppVersionInfo.getInstance(injector);
            case 29:
                return ResourcesProvider.resourcesCached(injector);
            case 30:
                return DialogSuppressor.create(injector);
            case 31:
                return AppConfig.create(injector);
            case 32:
                return ImageCache.create(injector);
            case 33:
                return ContextProvider.create(injector);
            case 34:
                return AnalyticsLogger.create(injector);
            // IorgAppModule backs many slots through separate static getters: 35, 40, 44, 51, 53,
            // 60, 62, 66 and 83 here, and 13, 26, 29 and 32 in group 1. Slots 44 and 66 call the
            // same getter, as do slot 83 and group 1 slot 29 (id 157).
            case 35:
                return IorgAppModule.getEligibility(injector);
            case 36:
                return ZeroIntentHandler.create(injector);
            case 37:
                return ZeroUpsellPolicy.getInstance(injector);
            case 38:
                return ResourcesProvider.handlerOf(injector);
            case 39:
                return AppIdentifier.getInstance(injector);
            case 40:
                return IorgAppModule.getAnalyticsLogger(injector);
            case 41:
                return SocketConnector.getInstance(injector);
            // Slots 42 and 95 each build a ScopedProvider from the injector and an id array: slot
            // 42 passes the empty BindingIds.noIds, while slot 95 passes the eleven-entry
            // BindingIds.ids.
            case 42:
                return new ScopedProvider(injector, BindingIds.noIds);
            case 43:
                return ZeroPromoManager.getInstance(injector);
            case 44:
                return IorgAppModule.getCachedExecutor(injector);
            case 45:
                return UpsellSettings.create(injector);
            case 46:
                return IorgSharedPrefsManager.getInstance(injector);
            case 47:
                return ProxyStatusUpdater.create(injector);
            case 48:
                return ResourcesProvider.activeNetworkInfoOf(injector);
            case 49:
                return CampaignApiModule.create(injector);
            case 50:
                return ProxyAddressProvider.getInstance(injector);
            case 51:
                return IorgAppModule.getHttpClient(injector);
            case 52:
                return NoUpsellFactory.create(injector);
            case 53:
                return IorgAppModule.getIorgStore(injector);
            case 54:
                return FreeServiceManager.getInstance(injector);
            case 55:
                return OverrideUxAction.create(injector);
            case 56:
                return ZeroRatedUrlMatcher.getInstance(injector);
            case 57:
                return new IorgWebViewClientFactory(injector);
            case 58:
                return NotificationFetcher.getInstance(injector);
            case 59:
                return UpdateTitleBarConfigAction.create(injector);
            case 60:
                return IorgAppModule.getEnabledFlag(injector);
            case 61:
                return DogfoodOverlay.create(injector);
            case 62:
                return IorgAppModule.getExecutorWrapper(injector);
            case 63:
                return WebViewProxyManager.getInstance(injector);
            case 64:
                return ProcessInfo.current();
            case 65:
                return Clocks.createSystemClock(injector);
            case 66:
                return IorgAppModule.getCachedExecutor(injector);
            case 67:
                return UpsellActionsModule.create(injector);
            case 68:
                return LocaleResolver.getInstance(injector);
            case 69:
                return HandlerFactory.create(injector);
            case 70:
                return UpsellMessages.create(injector);
            case 71:
                return ZeroPromoManager.getInstance(injector);
            case 72:
                return CampaignStatusApi.getInstance(injector);
            case 73:
                return UpsellFooter.create(injector);
            case 74:
                return new HeaderItemFactory(injector);
            case 75:
                return AnalyticsCoordinator.getInstance(injector);
            case 76:
                return new SessionFactory(injector);
            case 77:
                return new FreeServiceCardFactory(injector);
            case 78:
                return LocaleController.getInstance(injector);
            case 79:
                return ManualMsisdnFlowAction.create(injector);
            case 80:
                return Fbs2Proxy.createInstance(injector);
            case 81:
                return UpsellFlow.create(injector);
            case 82:
                return PhoneEntryApi.getInstance(injector);
            case 83:
                return IorgAppModule.getLocale(injector);
            case 84:
                return ShowTooltipAction.create(injector);
            case 85:
                return UpsellTray.create(injector);
            case 86:
                return AnalyticsCoordinator.getInstance(injector);
            case 87:
                return ZeroIntentHandler.create(injector);
            case 88:
                return NotificationPoster.getInstance(injector);
            case 89:
                return DogfoodingBalanceApi.getInstance(injector);
            case 90:
                return LocaleResolver.getInstance(injector);
            case 91:
                return StatusChecker.create(injector);
            case 92:
                return DebugProxySelector.create(injector);
            case 93:
                return ContextProvider.createForService(injector);
            // ExecutorProvider.provideListeningExecutor backs slots 94 and 123.
            // ExecutorModule.provideListeningExecutor, a method of the same name on another class,
            // backs slot 121 and group 1 slot 20 (id 148).
            case 94:
                return ExecutorProvider.provideListeningExecutor(injector);
            case 95:
                return new ScopedProvider(injector, BindingIds.ids);
            // Id 95, the same as slot 42 but with the populated BindingIds.ids array.
            case 96:
                return NotificationActions.getOrCreate(injector);
            case 97:
                return ServiceSwapper.getInstance(injector);
            case 98:
                return TintedDrawableFactory.getInstance(injector);
            case 99:
                return LaunchV1Action.create(injector);
            case 100:
                return ZeroEventBus.getInstance(injector);
            case 101:
                return AcceptTosAction.create(injector);
            case 102:
                return DelayedDialogDisplayer.create(injector);
            case 103:
                return IorgExternalUrlHandler.create(injector);
            case 104:
                return PromoUpsellFactory.create(injector);
            case 105:
                return SettingsHolder.getInstance(injector);
            case 106:
                return HttpStringFetcher.create(injector);
            case 107:
                return NotificationStateStore.getInstance(injector);
            case 108:
                return DeferredShowScheduler.getInstance(injector);
            case 109:
                return OmnibarSettings.getInstance(injector);
            case 110:
                return ImageLoader.create(injector);
            case 111:
                return ContextProvider.createForProcess(injector);
            case 112:
                return IorgExternalUrlHandler.create(injector);
            case 113:
                return GatekeeperProvider.create(injector);
            case 114:
                return Fbs2CurrentPageManager.getInstance(injector);
            // Named in full rather than imported; this slot and the next resolve the same way
            // imported ones would.
            case 115:
                return new com.facebook.iorg.app.lib.CategoryNavItemFactory(injector);
            case 116:
                return com.facebook.iorg.common.modules.LoggingModule.create(injector);
            case 117:
                return CampaignApi.getInstance(injector);
            case 118:
                return HttpProxyServer.getInstance(injector);
            case 119:
                return ZeroEventBus.getInstance(injector);
            case 120:
                return ImageCache.create(injector);
            case 121:
                return ExecutorModule.provideListeningExecutor(injector);
            case 122:
                return HttpStringFetcher.create(injector);
            case 123:
                return ExecutorProvider.provideListeningExecutor(injector);
            case 124:
                return IorgDialogManager.getInstance(injector);
            case 125:
                return ServiceUsageTracker.getInstance(injector);
            case 126:
                return ProxyService.getInstance(injector);
            // Id 127 is the last slot of group 0; id 128 moves to group 1 slot 0.
            case 127:
                return NetworkStatusChecker.getInstance(injector);
            default:
                throw new IllegalArgumentException("Invalid Static DI binding id");
        }
    }

    /**
     * Resolves ids 128 to 255. Only slots 0 to 36 (ids 128 to 164) have cases; for example, id 170
     * gives slot 170 & 0x7f = 42 and throws.
     */
    private static Object createSecondGroupBinding(int bindingId, Injector injector) {
        switch ((bindingId >> 0) & 0x7f) {
            // Id 128; PromoUpsellFactory.create also backs group 0 slot 104, so ids 104 and 128
            // run the same call.
            case 0:
                return PromoUpsellFactory.create(injector);
            case 1:
                return ResourcesProvider.activityManagerOf(injector);
            case 2:
                return LocaleManager.getInstance(injector);
            case 3:
                return UpsellHeader.create(injector);
            // Several slots in this group repeat group 0 calls: 4 (UpsellUiBindings, as slot 11),
            // 10 (StatusChecker, as 91), 23 (ZeroFutureCallbacks, as 7), 27 (ErrorReporter, as
            // 17), 33 (ZeroUpsellPolicy, as 37) and 34 (IorgSharedPrefsManager, as 46).
            case 4:
                return UpsellUiBindings.create(injector);
            case 5:
                return InstallIdManager.getInstance(injector);
            case 6:
                return ClearHistoryAction.create(injector);
            case 7:
                // The same system clock as cases 0 and 65.
                return Clocks.createSystemClock(injector);
            case 8:
                return ZeroRatingSettings.create(injector);
            case 9:
                return LocaleSettings.create(injector);
            case 10:
                return StatusChecker.create(injector);
            case 11:
                return PackageCache.getInstance(injector);
            case 12:
                return ConfigManager.getInstance(injector);
            case 13:
                return IorgAppModule.getUploadHttpClient(injector);
            case 14:
                return NotificationAlarmScheduler.create(injector);
            case 15:
                return AppRatingManager.create(injector);
            case 16:
                return UserAgentProvider.getInstance(injector);
            case 17:
                return CampaignCacheModule.create(injector);
            case 18:
                return UpsellTextProvider.create(injector);
            case 19:
                return UpsellBanner.create(injector);
            case 20:
                return ExecutorModule.provideListeningExecutor(injector);
            case 21:
                return ShowMegaphoneAction.create(injector);
            case 22:
                return FreeDataNotificationManager.getInstance(injector);
            case 23:
                return ZeroFutureCallbacks.create(injector);
            case 24:
                return AdConfigParser.create(injector);
            case 25:
                return AuthTokenManager.getInstance(injector);
            case 26:
                return IorgAppModule.getDefaultDisabledFlag(injector);
            case 27:
                return ErrorReporter.getInstance(injector);
            case 28:
                return UpsellFormatter.create(injector);
            case 29:
                return IorgAppModule.getLocale(injector);
            case 30:
                return ServiceLocator.getIconSize(injector);
            case 31:
                return UpsellDialog.create(injector);
            case 32:
                return IorgAppModule.getSingleThreadExecutor(injector);
            case 33:
                return ZeroUpsellPolicy.getInstance(injector);
            case 34:
                return IorgSharedPrefsManager.getInstance(injector);
            // Id 163, built with new like the constructor slots in group 0.
            case 35:
                return new FreeServiceRowFactory(injector);
            // Id 164, the highest id this group accepts.
            case 36:
                return FreeServicesSearcher.getInstance(injector);
            // Slots 37 to 127, which are ids 165 to 255, end here.
            default:
                throw new IllegalArgumentException("Invalid Static DI binding id");
        }
    }
}

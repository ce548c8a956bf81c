/*
 * Holds the integer binding ids that other code uses to look up injected components. Each public
 * static final field picks one of two sources while ServiceBindings is initialized. If
 * FeatureFlags.ENABLED is true, it takes a fixed ComponentIds constant. Otherwise it takes the id
 * that ComponentIds.idOf returns for a Guice Key built from the component's type and, for some
 * fields, a qualifier annotation. The conditional operator runs only the chosen branch, so with
 * the flag on no Key is built and idOf is not called from here. With the flag off, idOf runs once
 * per field in declaration order, and the fields share no mutable state.
 */
package com.facebook.iorg.app;

import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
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
import com.facebook.iorg.app.fbs2.headers.Tagged;
import com.facebook.iorg.app.rating.AppRatingManager;
import com.facebook.iorg.app.lib.CategoryDialogLauncher;
import com.facebook.iorg.app.lib.CategoryNavItemFactory;
import com.facebook.iorg.app.lib.DatedAdapterFactory;
import com.facebook.iorg.app.lib.FreeServiceCardFactory;
import com.facebook.iorg.app.lib.FreeServiceRowFactory;
import com.facebook.iorg.app.lib.HeaderItemFactory;
import com.facebook.iorg.app.lib.IorgWebViewClientFactory;
import com.facebook.iorg.app.lib.LanguageItemFactory;
import com.facebook.iorg.app.lib.RuntimeMarker;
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
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BannerPresenter;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.SerialExecutor;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForIoThread;
import com.facebook.iorg.common.upsell.bindings.qualifiers.ForDefault;
import com.facebook.iorg.common.upsell.bindings.qualifiers.ForPromo;
import com.facebook.iorg.common.upsell.server.PromoApi;
import com.facebook.iorg.common.upsell.ui.factories.UpsellFactory;
import com.facebook.iorg.common.zero.access.ZeroAccessEnabled;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.iorg.common.zero.interfaces.FutureCallbacks;
import com.facebook.iorg.common.zero.interfaces.IntentHandler;
import com.facebook.iorg.common.zero.interfaces.UpsellPolicy;
import com.facebook.iorg.common.zero.events.ZeroEventBus;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Binding ids of the injected components. Each id is a fixed value when
 * FeatureFlags.ENABLED is set, otherwise it is derived from the component's key.
 */
public final class ServiceBindings {
  /**
   * Unlike every other id here, this key is built from a new DefaultLibraryHolder instance rather
   * than a class literal, so one holder object is created when ServiceBindings is first
   * initialized, and only when FeatureFlags.ENABLED is false.
   */
  public static final int registrySet = FeatureFlags.ENABLED ? ComponentIds.WEB_ACTIONS
      : ComponentIds.idOf(com.google.inject.Key.get(new DefaultLibraryHolder()));
  /**
   * A key built from a bare class literal, as here, matches only an unqualified binding of exactly
   * that type. A binding of ZeroEventBus under any qualifier, or of a subtype or implementation
   * class, is a different Key.
   */
  public static final int zeroEventService = FeatureFlags.ENABLED ? ComponentIds.ZERO_EVENT_BUS
      : ComponentIds.idOf(com.google.inject.Key.get(ZeroEventBus.class));
  /**
   * commonQService and eService are built from the same pieces in both branches. With the flag on,
   * both hold METADATA_LOGGER. With it off, both pass equal unqualified MetadataLogger Keys to
   * idOf. Changing one initializer without the other would make them diverge.
   */
  public static final int commonQService = FeatureFlags.ENABLED ? ComponentIds.METADATA_LOGGER
      : ComponentIds.idOf(com.google.inject.Key.get(MetadataLogger.class));
  /**
   * Keyed on the platform type java.util.Locale with no qualifier, so the binding is named only by
   * that type.
   */
  public static final int localeService = FeatureFlags.ENABLED ? ComponentIds.LOCALE
      : ComponentIds.idOf(com.google.inject.Key.get(Locale.class));

  /**
   * cService, optionalProvider and registryBoolean all key on Boolean and differ only by qualifier
   * (ForIoThread, ZeroAccessEnabled, RuntimeMarker). Guice Keys with the same type but different
   * annotation types are unequal, so each names its own boolean binding. Dropping a qualifier
   * would collapse that field onto a plain Boolean key.
   */
  public static final int cService = FeatureFlags.ENABLED ? ComponentIds.IO_THREAD_BOOLEAN
      : ComponentIds.idOf(com.google.inject.Key.get(Boolean.class, ForIoThread.class));
  /**
   * Key.get with an annotation class checks that the annotation is a binding annotation retained
   * at runtime. If ZeroAccessEnabled failed that check, the call would throw during class
   * initialization, which Java reports as ExceptionInInitializerError on first use of
   * ServiceBindings. This can happen only when FeatureFlags.ENABLED is false, since the Key is not
   * built otherwise.
   */
  public static final int optionalProvider = FeatureFlags.ENABLED ? ComponentIds.ZERO_ACCESS_ENABLED
      : ComponentIds.idOf(com.google.inject.Key.get(Boolean.class, ZeroAccessEnabled.class));
  /**
   * Matches only a binding declared for exactly BannerPresenter, not one declared for an
   * implementing class.
   */
  public static final int zService = FeatureFlags.ENABLED ? ComponentIds.BANNER_PRESENTER
      : ComponentIds.idOf(com.google.inject.Key.get(BannerPresenter.class));
  /**
   * Evaluating the class literal PromoApi.class in the flag-off branch does not run PromoApi's
   * static initializer, because a class literal alone does not initialize a class.
   */
  public static final int upsellServerService = FeatureFlags.ENABLED ? ComponentIds.PROMO_API
      : ComponentIds.idOf(com.google.inject.Key.get(PromoApi.class));

  /**
   * Keys the IntentHandler interface, while eHService keys the ZeroIntentHandler class. Guice
   * treats an interface key and a class key as different, so these two fields name separate
   * bindings even if one is bound to the other.
   */
  public static final int zeroDataService = FeatureFlags.ENABLED ? ComponentIds.INTENT_HANDLER
      : ComponentIds.idOf(com.google.inject.Key.get(IntentHandler.class));
  public static final int registryFlag = FeatureFlags.ENABLED ? ComponentIds.CATEGORY_DIALOG_LAUNCHER
      : ComponentIds.idOf(com.google.inject.Key.get(CategoryDialogLauncher.class));

  /**
   * This key and executorService share the qualifier com.facebook.common.executors.BackgroundExecutorService but differ in type,
   * so they are two separate bindings. Keep both qualifiers identical if they are meant to refer
   * to the same source.
   */
  public static final int apService = FeatureFlags.ENABLED ? ComponentIds.BACKGROUND_EXECUTOR_SERVICE
      : ComponentIds.idOf(com.google.inject.Key.get(com.google.common.util.concurrent.ListeningExecutorService.class, com.facebook.common.executors.BackgroundExecutorService.class));
  /**
   * ListeningExecutorService extends ExecutorService, but Guice does not match keys by subtype. A
   * lookup by this id therefore never falls back to the apService binding.
   */
  public static final int executorService = FeatureFlags.ENABLED ? ComponentIds.BACKGROUND_EXECUTOR_SERVICE_PLAIN
      : ComponentIds.idOf(com.google.inject.Key.get(ExecutorService.class, com.facebook.common.executors.BackgroundExecutorService.class));
  public static final int zeroDataBService = FeatureFlags.ENABLED ? ComponentIds.ERROR_LOGGER
      : ComponentIds.idOf(com.google.inject.Key.get(ErrorLogger.class));
  /**
   * Same inputs as commonQService in both branches, so either field can be read to reach the
   * MetadataLogger binding.
   */
  public static final int eService = FeatureFlags.ENABLED ? ComponentIds.METADATA_LOGGER
      : ComponentIds.idOf(com.google.inject.Key.get(MetadataLogger.class));
  /**
   * Unlike the executor keys near apService, SerialExecutor is its own type and its key carries no
   * qualifier.
   */
  public static final int aqService = FeatureFlags.ENABLED ? ComponentIds.SERIAL_EXECUTOR
      : ComponentIds.idOf(com.google.inject.Key.get(SerialExecutor.class));
  /**
   * This is the third Boolean key. Only the RuntimeMarker qualifier keeps it from matching the
   * ForIoThread and ZeroAccessEnabled booleans above.
   */
  public static final int registryBoolean = FeatureFlags.ENABLED ? ComponentIds.RUNTIME_MARKER_BOOLEAN
      : ComponentIds.idOf(com.google.inject.Key.get(Boolean.class, RuntimeMarker.class));
  public static final int rService = FeatureFlags.ENABLED ? ComponentIds.COMPOSITE_KEY
      : ComponentIds.idOf(com.google.inject.Key.get(CompositeKey.class));
  /**
   * Unqualified SettingsStore key. It would stop matching if the binding for it were moved under a
   * qualifier, and it would then need Key.get with that annotation class.
   */
  public static final int aiService = FeatureFlags.ENABLED ? ComponentIds.SETTINGS_STORE
      : ComponentIds.idOf(com.google.inject.Key.get(SettingsStore.class));
  public static final int uService = FeatureFlags.ENABLED ? ComponentIds.ACCESS_CHECKER
      : ComponentIds.idOf(com.google.inject.Key.get(AccessChecker.class));
  /**
   * This key pairs com.google.common.util.concurrent.ListeningScheduledExecutorService with ForBackgroundExecutor. That is a different qualifier
   * from the one on apService, so the two resolve independently.
   */
  public static final int aqGoogleService = FeatureFlags.ENABLED ? ComponentIds.BACKGROUND_EXECUTOR
      : ComponentIds.idOf(com.google.inject.Key.get(com.google.common.util.concurrent.ListeningScheduledExecutorService.class, ForBackgroundExecutor.class));
  /**
   * UpsellFactory is keyed twice, with ForPromo here and ForDefault in upsellUiAService.
   * The qualifier alone selects between the promo and default factories.
   */
  public static final int upsellUiCService = FeatureFlags.ENABLED ? ComponentIds.FOR_PROMO_UPSELL_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(UpsellFactory.class, ForPromo.class));
  /**
   * Keys the UpsellPolicy interface, and eIService keys the ZeroUpsellPolicy class separately.
   * Code that asks for the interface must use this id, not eIService.
   */
  public static final int zeroDataGService = FeatureFlags.ENABLED ? ComponentIds.ZERO_DATA_STORE
      : ComponentIds.idOf(com.google.inject.Key.get(UpsellPolicy.class));
  /**
   * Keys the FutureCallbacks interface. eBService keys ZeroFutureCallbacks as a distinct type, so
   * the two ids are not interchangeable.
   */
  public static final int zeroDataAService = FeatureFlags.ENABLED ? ComponentIds.FUTURE_CALLBACKS
      : ComponentIds.idOf(com.google.inject.Key.get(FutureCallbacks.class));
  /**
   * OkHttpClient is bound both unqualified here and with Tagged in ajFbs2Service. Removing the
   * Tagged qualifier there would make both fields describe the same key.
   */
  public static final int httpClient = FeatureFlags.ENABLED ? ComponentIds.HTTP_CLIENT
      : ComponentIds.idOf(com.google.inject.Key.get(okhttp3.OkHttpClient.class));
  /**
   * Uses the fully qualified analytics2 EventLogger type. analytics2Service keys the imported
   * AnalyticsLogger class, a different type, so the two fields describe separate bindings.
   */
  public static final int analyticsLogger = FeatureFlags.ENABLED ? ComponentIds.EVENT_LOGGER
      : ComponentIds.idOf(com.google.inject.Key.get(com.facebook.analytics2.logger.EventLogger.class));
  public static final int upsellUiAService = FeatureFlags.ENABLED ? ComponentIds.FOR_DEFAULT_UPSELL_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(UpsellFactory.class, ForDefault.class));
  /**
   * Unqualified RequestSender key. With the flag off it is passed to idOf right after the
   * ForDefault UpsellFactory key, following declaration order.
   */
  public static final int wService = FeatureFlags.ENABLED ? ComponentIds.REQUEST_SENDER
      : ComponentIds.idOf(com.google.inject.Key.get(RequestSender.class));
  /**
   * This key is qualified with Tagged to keep it apart from the unqualified OkHttpClient key in
   * ajService.
   */
  public static final int fbs2HttpClient = FeatureFlags.ENABLED ? ComponentIds.TAGGED_HTTP_CLIENT
      : ComponentIds.idOf(com.google.inject.Key.get(okhttp3.OkHttpClient.class, Tagged.class));

  /**
   * The key types from here through userAgentProviderService have no import. By Java's name rules
   * they are therefore types of this same package, com.facebook.iorg.app.
   */
  public static final int lService = FeatureFlags.ENABLED ? ComponentIds.ANALYTICS_COORDINATOR
      : ComponentIds.idOf(com.google.inject.Key.get(AnalyticsCoordinator.class));
  public static final int qService = FeatureFlags.ENABLED ? ComponentIds.STATUS_CHECKER
      : ComponentIds.idOf(com.google.inject.Key.get(StatusChecker.class));
  public static final int sService = FeatureFlags.ENABLED ? ComponentIds.ERROR_REPORTER
      : ComponentIds.idOf(com.google.inject.Key.get(ErrorReporter.class));
  /**
   * HttpStringFetcher is keyed on its own and is separate from both OkHttpClient keys above. A
   * binding of the client does not satisfy this key.
   */
  public static final int tService = FeatureFlags.ENABLED ? ComponentIds.HTTP_STRING_FETCHER
      : ComponentIds.idOf(com.google.inject.Key.get(HttpStringFetcher.class));
  public static final int wCommonService = FeatureFlags.ENABLED ? ComponentIds.IMAGE_LOADER
      : ComponentIds.idOf(com.google.inject.Key.get(ImageLoader.class));
  public static final int agService = FeatureFlags.ENABLED ? ComponentIds.EXTERNAL_URL_HANDLER
      : ComponentIds.idOf(com.google.inject.Key.get(IorgExternalUrlHandler.class));
  public static final int deferredShowScheduler = FeatureFlags.ENABLED ? ComponentIds.DEFERRED_SHOW_SCHEDULER
      : ComponentIds.idOf(com.google.inject.Key.get(DeferredShowScheduler.class));
  /**
   * Field names mix constant case and camel case, but every field is an int computed the same way.
   * Only the flag constant and the Key decide the value.
   */
  public static final int FREE_DATA_NOTIFICATION_MANAGER = FeatureFlags.ENABLED ? ComponentIds.FREE_DATA_NOTIFICATION_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(FreeDataNotificationManager.class));
  public static final int LOCALE_RESOLVER = FeatureFlags.ENABLED ? ComponentIds.LOCALE_RESOLVER
      : ComponentIds.idOf(com.google.inject.Key.get(LocaleResolver.class));
  public static final int bbService = FeatureFlags.ENABLED ? ComponentIds.SHARED_PREFS_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(IorgSharedPrefsManager.class));
  public static final int dialogManagerService = FeatureFlags.ENABLED ? ComponentIds.DIALOG_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(IorgDialogManager.class));
  /**
   * DelayedDialogDisplayer and the DialogDisplayer in dialogDisplayer are different types, so they
   * get different keys and separate ComponentIds constants.
   */
  public static final int dialogDisplayerService = FeatureFlags.ENABLED ? ComponentIds.DELAYED_DIALOG_DISPLAYER
      : ComponentIds.idOf(com.google.inject.Key.get(DelayedDialogDisplayer.class));
  /**
   * DialogDisplayer is written fully qualified from com.facebook.iorg.common.zero.e. That makes
   * the key exact even though the simple name also appears in DelayedDialogDisplayer.
   */
  public static final int dialogDisplayer = FeatureFlags.ENABLED ? ComponentIds.DIALOG_DISPLAYER
      : ComponentIds.idOf(com.google.inject.Key.get(com.facebook.iorg.common.zero.e.DialogDisplayer.class));
  public static final int userAgentProviderService = FeatureFlags.ENABLED ? ComponentIds.USER_AGENT_PROVIDER
      : ComponentIds.idOf(com.google.inject.Key.get(UserAgentProvider.class));
  /**
   * Keys the imported AnalyticsLogger class. Compare analyticsLogger above, which keys a different
   * EventLogger type despite its name.
   */
  public static final int analytics2Service = FeatureFlags.ENABLED ? ComponentIds.ANALYTICS_LOGGER
      : ComponentIds.idOf(com.google.inject.Key.get(AnalyticsLogger.class));

  /**
   * ConfigManager and AppConfig, in the next field, are keyed separately. A binding for one does
   * not make the other resolvable through these ids.
   */
  public static final int aFbs2Service = FeatureFlags.ENABLED ? ComponentIds.CONFIG_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(ConfigManager.class));
  public static final int appConfigService = FeatureFlags.ENABLED ? ComponentIds.APP_CONFIG
      : ComponentIds.idOf(com.google.inject.Key.get(AppConfig.class));
  public static final int fbs2CurrentPageManager = FeatureFlags.ENABLED ? ComponentIds.CURRENT_PAGE_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(Fbs2CurrentPageManager.class));
  public static final int URL_INTERCEPTOR = FeatureFlags.ENABLED ? ComponentIds.URL_INTERCEPTOR
      : ComponentIds.idOf(com.google.inject.Key.get(UrlInterceptor.class));
  public static final int OMNIBAR_SETTINGS = FeatureFlags.ENABLED ? ComponentIds.OMNIBAR_SETTINGS
      : ComponentIds.idOf(com.google.inject.Key.get(OmnibarSettings.class));
  public static final int phoneEntryApi = FeatureFlags.ENABLED ? ComponentIds.PHONE_ENTRY_API
      : ComponentIds.idOf(com.google.inject.Key.get(PhoneEntryApi.class));
  /**
   * The action keys from here through kFbs2Service each name one concrete action class with no
   * qualifier. Each also has its own ComponentIds constant when the flag is on. Adding an action
   * class therefore needs both a new constant and a new key in this same pattern.
   */
  public static final int a2Fbs2Service = FeatureFlags.ENABLED ? ComponentIds.ACCEPT_TOS_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(AcceptTosAction.class));
  public static final int b2Fbs2Service = FeatureFlags.ENABLED ? ComponentIds.CHANGE_LANGUAGE_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(ChangeLanguageAction.class));
  public static final int cFbs2Service = FeatureFlags.ENABLED ? ComponentIds.CHANGE_SEARCH_PROVIDER_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(ChangeSearchProviderAction.class));
  public static final int dFbs2Service = FeatureFlags.ENABLED ? ComponentIds.CLEAR_HISTORY_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(ClearHistoryAction.class));
  public static final int eFbs2Service = FeatureFlags.ENABLED ? ComponentIds.MANUAL_MSISDN_FLOW_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(ManualMsisdnFlowAction.class));
  public static final int fFbs2AService = FeatureFlags.ENABLED ? ComponentIds.LAUNCH_V1_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(LaunchV1Action.class));
  public static final int gFbs2AService = FeatureFlags.ENABLED ? ComponentIds.OVERRIDE_UX_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(OverrideUxAction.class));
  public static final int hFbs2Service = FeatureFlags.ENABLED ? ComponentIds.SHOW_MEGAPHONE_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(ShowMegaphoneAction.class));
  public static final int iFbs2Service = FeatureFlags.ENABLED ? ComponentIds.SHOW_TOOLTIP_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(ShowTooltipAction.class));
  public static final int jFbs2Service = FeatureFlags.ENABLED ? ComponentIds.SWITCH_MODE_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(SwitchModeAction.class));
  public static final int kFbs2Service = FeatureFlags.ENABLED ? ComponentIds.UPDATE_TITLE_BAR_CONFIG_ACTION
      : ComponentIds.idOf(com.google.inject.Key.get(UpdateTitleBarConfigAction.class));
  /**
   * Keys WebAppActionHandler as a single unqualified type, separate from each individual action
   * class key above.
   */
  public static final int WEB_APP_ACTION_HANDLER = FeatureFlags.ENABLED ? ComponentIds.WEB_APP_ACTION_HANDLER
      : ComponentIds.idOf(com.google.inject.Key.get(WebAppActionHandler.class));
  public static final int HMAC_SIGNER = FeatureFlags.ENABLED ? ComponentIds.HMAC_SIGNER
      : ComponentIds.idOf(com.google.inject.Key.get(HmacSigner.class));
  /**
   * The DebugProxySelector, ProxyStatusUpdater and DogfoodOverlay keys are built whenever the flag
   * is off, like every other field. Nothing in this class makes them depend on the build type.
   */
  public static final int DEBUG_PROXY_SELECTOR = FeatureFlags.ENABLED ? ComponentIds.DEBUG_PROXY_SELECTOR
      : ComponentIds.idOf(com.google.inject.Key.get(DebugProxySelector.class));
  public static final int PROXY_STATUS_UPDATER = FeatureFlags.ENABLED ? ComponentIds.PROXY_STATUS_UPDATER
      : ComponentIds.idOf(com.google.inject.Key.get(ProxyStatusUpdater.class));
  public static final int DOGFOOD_OVERLAY = FeatureFlags.ENABLED ? ComponentIds.DOGFOOD_OVERLAY
      : ComponentIds.idOf(com.google.inject.Key.get(DogfoodOverlay.class));
  /**
   * Fbs2Proxy is in the same headers package as the Tagged qualifier on fbs2HttpClient, but this
   * key carries no qualifier.
   */
  public static final int dFbs2AService = FeatureFlags.ENABLED ? ComponentIds.FBS2_PROXY
      : ComponentIds.idOf(com.google.inject.Key.get(Fbs2Proxy.class));

  /**
   * Unqualified AppRatingManager key, the only one here from the rating package.
   */
  public static final int isrService = FeatureFlags.ENABLED ? ComponentIds.APP_RATING_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(AppRatingManager.class));

  public static final int FREE_SERVICE_ROW_FACTORY = FeatureFlags.ENABLED ? ComponentIds.FREE_SERVICE_ROW_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(FreeServiceRowFactory.class));
  /**
   * The field name says DATED_SERVICE_ADAPTER_FACTORY while the flag constant is
   * DATED_ADAPTER_FACTORY. Only the constant and the DatedAdapterFactory key decide the value.
   */
  public static final int DATED_SERVICE_ADAPTER_FACTORY = FeatureFlags.ENABLED ? ComponentIds.DATED_ADAPTER_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(DatedAdapterFactory.class));
  public static final int CATEGORY_NAV_ITEM_FACTORY = FeatureFlags.ENABLED ? ComponentIds.CATEGORY_NAV_ITEM_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(CategoryNavItemFactory.class));
  public static final int languageItemFactory = FeatureFlags.ENABLED ? ComponentIds.LANGUAGE_ITEM_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(LanguageItemFactory.class));
  /**
   * HeaderItemFactory, LanguageItemFactory and the other lib factories are each keyed by their own
   * class. None shares a key or a qualifier with another.
   */
  public static final int headerItemFactory = FeatureFlags.ENABLED ? ComponentIds.HEADER_ITEM_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(HeaderItemFactory.class));
  public static final int freeServiceCardFactoryKey = FeatureFlags.ENABLED ? ComponentIds.FREE_SERVICE_CARD_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(FreeServiceCardFactory.class));
  public static final int webViewClientFactory = FeatureFlags.ENABLED ? ComponentIds.WEB_VIEW_CLIENT_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(IorgWebViewClientFactory.class));

  /**
   * The four notification keys from here through notificationsApiService are independent. With the
   * flag off, each makes its own idOf call in the order written.
   */
  public static final int notificationStateStore = FeatureFlags.ENABLED ? ComponentIds.NOTIFICATION_STATE_STORE
      : ComponentIds.idOf(com.google.inject.Key.get(NotificationStateStore.class));
  public static final int notificationPoster = FeatureFlags.ENABLED ? ComponentIds.NOTIFICATION_POSTER
      : ComponentIds.idOf(com.google.inject.Key.get(NotificationPoster.class));
  public static final int notificationAlarmScheduler = FeatureFlags.ENABLED ? ComponentIds.NOTIFICATION_ALARM_SCHEDULER
      : ComponentIds.idOf(com.google.inject.Key.get(NotificationAlarmScheduler.class));
  /**
   * NotificationFetcher comes from the notifications.api subpackage. A Key depends on the class
   * itself, so moving that class only needs this import changed.
   */
  public static final int notificationsApiService = FeatureFlags.ENABLED ? ComponentIds.NOTIFICATION_FETCHER
      : ComponentIds.idOf(com.google.inject.Key.get(NotificationFetcher.class));

  /**
   * ServiceSwapper and FreeServicesSearcher, in the next field, come from addservices and get
   * separate unqualified keys.
   */
  public static final int dcService = FeatureFlags.ENABLED ? ComponentIds.SERVICE_SWAPPER
      : ComponentIds.idOf(com.google.inject.Key.get(ServiceSwapper.class));
  public static final int FREE_SERVICES_SEARCHER = FeatureFlags.ENABLED ? ComponentIds.FREE_SERVICES_SEARCHER
      : ComponentIds.idOf(com.google.inject.Key.get(FreeServicesSearcher.class));

  /**
   * Keys ZeroFutureCallbacks itself, while zeroDataAService keys FutureCallbacks. The two remain
   * separate bindings.
   */
  public static final int eBService = FeatureFlags.ENABLED ? ComponentIds.ZERO_FUTURE_CALLBACKS
      : ComponentIds.idOf(com.google.inject.Key.get(ZeroFutureCallbacks.class));
  public static final int eGService = FeatureFlags.ENABLED ? ComponentIds.ZERO_PROMO_MANAGER
      : ComponentIds.idOf(com.google.inject.Key.get(ZeroPromoManager.class));
  /**
   * Keys the ZeroIntentHandler class. See zeroDataService for the IntentHandler interface key.
   */
  public static final int eHService = FeatureFlags.ENABLED ? ComponentIds.ZERO_INTENT_HANDLER
      : ComponentIds.idOf(com.google.inject.Key.get(ZeroIntentHandler.class));
  /**
   * Keys the ZeroUpsellPolicy class. zeroDataGService keys the UpsellPolicy interface.
   */
  public static final int eIService = FeatureFlags.ENABLED ? ComponentIds.ZERO_UPSELL_POLICY
      : ComponentIds.idOf(com.google.inject.Key.get(ZeroUpsellPolicy.class));
  /**
   * NoUpsellFactory and PromoUpsellFactory, in the next field, are keyed by their own classes
   * without qualifiers. This differs from the two UpsellFactory keys, which are told apart only by
   * ForDefault and ForPromo.
   */
  public static final int eJService = FeatureFlags.ENABLED ? ComponentIds.NO_UPSELL_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(NoUpsellFactory.class));
  /**
   * Last field initialized, so with the flag off it makes the final idOf call of this class's
   * static initialization.
   */
  public static final int eKService = FeatureFlags.ENABLED ? ComponentIds.PROMO_UPSELL_FACTORY
      : ComponentIds.idOf(com.google.inject.Key.get(PromoUpsellFactory.class));
}

package com.facebook.iorg.app;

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
import com.facebook.iorg.common.upsell.server.UpsellServerClient;
import com.facebook.iorg.common.upsell.ui.dialog.UpsellDialogController;
import com.facebook.iorg.common.zero.access.ZeroAccessEnabled;
import com.facebook.iorg.common.zero.data.ErrorLogger;
import com.facebook.iorg.common.zero.data.ZeroDataFetcher;
import com.facebook.iorg.common.zero.data.ZeroDataManager;
import com.facebook.iorg.common.zero.data.ZeroDataMonitor;
import com.facebook.iorg.common.zero.data.ZeroDataStore;
import com.facebook.iorg.common.zero.event.ZeroEventBus;
import shared.SharedComponent;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Binding ids of the injected components. Each id is a fixed value when
 * com.facebook.h.j.a is set, otherwise it is derived from the component's key.
 */
public final class ServiceBindings {
  /**
   * Unlike every other id here, this key is built from a new DefaultLibraryHolder instance rather
   * than a class literal, so one holder object is created when ServiceBindings is first
   * initialized, and only when com.facebook.h.j.a is false.
   */
  public static final int acService = com.facebook.h.j.a ? com.facebook.h.h.bQ
      : com.facebook.h.h.a(com.google.inject.Key.get(new DefaultLibraryHolder()));
  public static final int zeroEventService = com.facebook.h.j.a ? com.facebook.h.h.bV
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroEventBus.class));
  public static final int commonQService = com.facebook.h.j.a ? com.facebook.h.h.A
      : com.facebook.h.h.a(com.google.inject.Key.get(MetadataLogger.class));
  /**
   * This key is the plain java.util.Locale type with no qualifier. Any binding for Locale
   * elsewhere must use the same unqualified key to be found under this id.
   */
  public static final int localeService = com.facebook.h.j.a ? com.facebook.h.h.da
      : com.facebook.h.h.a(com.google.inject.Key.get(Locale.class));

  /**
   * Boolean is keyed three times (here, zeroAccessService and caService). Only the second
   * argument, the qualifier annotation, tells them apart. Changing or dropping it makes this id
   * point at a different Boolean binding.
   */
  public static final int cService = com.facebook.h.j.a ? com.facebook.h.h.bh
      : com.facebook.h.h.a(com.google.inject.Key.get(Boolean.class, ForIoThread.class));
  /**
   * This is the Boolean qualified with ZeroAccessEnabled. Keep the qualifier in step with the one
   * used where the value is provided.
   */
  public static final int zeroAccessService = com.facebook.h.j.a ? com.facebook.h.h.ao
      : com.facebook.h.h.a(com.google.inject.Key.get(Boolean.class, ZeroAccessEnabled.class));
  public static final int zService = com.facebook.h.j.a ? com.facebook.h.h.cf
      : com.facebook.h.h.a(com.google.inject.Key.get(BannerPresenter.class));
  public static final int upsellServerService = com.facebook.h.j.a ? com.facebook.h.h.bs
      : com.facebook.h.h.a(com.google.inject.Key.get(UpsellServerClient.class));

  public static final int zeroDataService = com.facebook.h.j.a ? com.facebook.h.h.bI
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroDataManager.class));
  public static final int byService = com.facebook.h.j.a ? com.facebook.h.h.ch
      : com.facebook.h.h.a(com.google.inject.Key.get(CategoryDialogLauncher.class));

  /**
   * This key and executorService share the qualifier com.facebook.common.executors.BackgroundExecutorService but differ in type,
   * so they are two separate bindings. Keep both qualifiers identical if they are meant to refer
   * to the same source.
   */
  public static final int apService = com.facebook.h.j.a ? com.facebook.h.h.bn
      : com.facebook.h.h.a(com.google.inject.Key.get(com.google.common.util.concurrent.ListeningExecutorService.class, com.facebook.common.executors.BackgroundExecutorService.class));
  /**
   * This is the ExecutorService keyed with the same qualifier as apService. Swapping the qualifier
   * here without also changing apService splits the pair.
   */
  public static final int executorService = com.facebook.h.j.a ? com.facebook.h.h.S
      : com.facebook.h.h.a(com.google.inject.Key.get(ExecutorService.class, com.facebook.common.executors.BackgroundExecutorService.class));
  public static final int zeroDataBService = com.facebook.h.j.a ? com.facebook.h.h.G
      : com.facebook.h.h.a(com.google.inject.Key.get(ErrorLogger.class));
  public static final int eService = com.facebook.h.j.a ? com.facebook.h.h.bH
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroDataMonitor.class));
  public static final int aqService = com.facebook.h.j.a ? com.facebook.h.h.bj
      : com.facebook.h.h.a(com.google.inject.Key.get(SerialExecutor.class));
  public static final int caService = com.facebook.h.j.a ? com.facebook.h.h.cX
      : com.facebook.h.h.a(com.google.inject.Key.get(Boolean.class, RuntimeMarker.class));
  public static final int rService = com.facebook.h.j.a ? com.facebook.h.h.aV
      : com.facebook.h.h.a(com.google.inject.Key.get(CompositeKey.class));
  public static final int aiService = com.facebook.h.j.a ? com.facebook.h.h.aH
      : com.facebook.h.h.a(com.google.inject.Key.get(SettingsStore.class));
  public static final int uService = com.facebook.h.j.a ? com.facebook.h.h.bM
      : com.facebook.h.h.a(com.google.inject.Key.get(AccessChecker.class));
  /**
   * This key pairs com.google.common.util.concurrent.ListeningScheduledExecutorService with ForBackgroundExecutor. That is a different qualifier
   * from the one on apService, so the two resolve independently.
   */
  public static final int aqGoogleService = com.facebook.h.j.a ? com.facebook.h.h.dd
      : com.facebook.h.h.a(com.google.inject.Key.get(com.google.common.util.concurrent.ListeningScheduledExecutorService.class, ForBackgroundExecutor.class));
  /**
   * UpsellDialogController is keyed twice, with ForPromo here and ForDefault in upsellUiAService.
   * The qualifier alone selects between the promo and default controllers.
   */
  public static final int upsellUiCService = com.facebook.h.j.a ? com.facebook.h.h.cx
      : com.facebook.h.h.a(com.google.inject.Key.get(UpsellDialogController.class, ForPromo.class));
  public static final int zeroDataGService = com.facebook.h.j.a ? com.facebook.h.h.as
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroDataStore.class));
  public static final int zeroDataAService = com.facebook.h.j.a ? com.facebook.h.h.cU
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroDataFetcher.class));
  /**
   * SharedComponent is bound both unqualified here and with Tagged in ajFbs2Service. Removing the
   * Tagged qualifier there would make both fields describe the same key.
   */
  public static final int ajService = com.facebook.h.j.a ? com.facebook.h.h.cK
      : com.facebook.h.h.a(com.google.inject.Key.get(SharedComponent.class));
  public static final int analyticsLoggerService = com.facebook.h.j.a ? com.facebook.h.h.ax
      : com.facebook.h.h.a(com.google.inject.Key.get(com.facebook.analytics2.logger.e.class));
  /**
   * This is the ForDefault counterpart of upsellUiCService. Both must keep distinct qualifiers to
   * stay separate bindings.
   */
  public static final int upsellUiAService = com.facebook.h.j.a ? com.facebook.h.h.aT
      : com.facebook.h.h.a(com.google.inject.Key.get(UpsellDialogController.class, ForDefault.class));
  public static final int wService = com.facebook.h.j.a ? com.facebook.h.h.cr
      : com.facebook.h.h.a(com.google.inject.Key.get(RequestSender.class));
  /**
   * This key is qualified with Tagged to keep it apart from the unqualified SharedComponent key in
   * ajService.
   */
  public static final int ajFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.aR
      : com.facebook.h.h.a(com.google.inject.Key.get(SharedComponent.class, Tagged.class));

  /**
   * The ids from here on are keyed by types in this package, so no imports are needed for them.
   * Renaming or moving one of these types changes the derived id on the non-fixed path.
   */
  public static final int lService = com.facebook.h.j.a ? com.facebook.h.h.bw
      : com.facebook.h.h.a(com.google.inject.Key.get(AnalyticsCoordinator.class));
  public static final int qService = com.facebook.h.j.a ? com.facebook.h.h.cH
      : com.facebook.h.h.a(com.google.inject.Key.get(StatusChecker.class));
  public static final int sService = com.facebook.h.j.a ? com.facebook.h.h.cY
      : com.facebook.h.h.a(com.google.inject.Key.get(ErrorReporter.class));
  public static final int tService = com.facebook.h.j.a ? com.facebook.h.h.cb
      : com.facebook.h.h.a(com.google.inject.Key.get(HttpStringFetcher.class));
  public static final int wCommonService = com.facebook.h.j.a ? com.facebook.h.h.Q
      : com.facebook.h.h.a(com.google.inject.Key.get(ImageLoader.class));
  public static final int agService = com.facebook.h.j.a ? com.facebook.h.h.bY
      : com.facebook.h.h.a(com.google.inject.Key.get(IorgExternalUrlHandler.class));
  public static final int alService = com.facebook.h.j.a ? com.facebook.h.h.cd
      : com.facebook.h.h.a(com.google.inject.Key.get(DeferredShowScheduler.class));
  public static final int arService = com.facebook.h.j.a ? com.facebook.h.h.cT
      : com.facebook.h.h.a(com.google.inject.Key.get(FreeDataNotificationManager.class));
  public static final int asService = com.facebook.h.j.a ? com.facebook.h.h.bL
      : com.facebook.h.h.a(com.google.inject.Key.get(LocaleResolver.class));
  public static final int bbService = com.facebook.h.j.a ? com.facebook.h.h.df
      : com.facebook.h.h.a(com.google.inject.Key.get(IorgSharedPrefsManager.class));
  public static final int bdService = com.facebook.h.j.a ? com.facebook.h.h.ct
      : com.facebook.h.h.a(com.google.inject.Key.get(IorgDialogManager.class));
  public static final int bfService = com.facebook.h.j.a ? com.facebook.h.h.bX
      : com.facebook.h.h.a(com.google.inject.Key.get(DelayedDialogDisplayer.class));
  public static final int biService = com.facebook.h.j.a ? com.facebook.h.h.cN
      : com.facebook.h.h.a(com.google.inject.Key.get(UserAgentProvider.class));
  public static final int analytics2Service = com.facebook.h.j.a ? com.facebook.h.h.am
      : com.facebook.h.h.a(com.google.inject.Key.get(AnalyticsLogger.class));

  /**
   * Each ternary must keep its two arms describing the same binding. When adding a component, add
   * both the fixed value and the key, or the two modes will disagree about which binding the field
   * names.
   */
  public static final int aFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.cJ
      : com.facebook.h.h.a(com.google.inject.Key.get(ConfigManager.class));
  public static final int appConfigService = com.facebook.h.j.a ? com.facebook.h.h.ah
      : com.facebook.h.h.a(com.google.inject.Key.get(AppConfig.class));
  public static final int fFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.cj
      : com.facebook.h.h.a(com.google.inject.Key.get(Fbs2CurrentPageManager.class));
  public static final int gFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.j
      : com.facebook.h.h.a(com.google.inject.Key.get(UrlInterceptor.class));
  public static final int avFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.ce
      : com.facebook.h.h.a(com.google.inject.Key.get(OmnibarSettings.class));
  public static final int brService = com.facebook.h.j.a ? com.facebook.h.h.bD
      : com.facebook.h.h.a(com.google.inject.Key.get(PhoneEntryApi.class));
  public static final int a2Fbs2Service = com.facebook.h.j.a ? com.facebook.h.h.bW
      : com.facebook.h.h.a(com.google.inject.Key.get(AcceptTosAction.class));
  public static final int b2Fbs2Service = com.facebook.h.j.a ? com.facebook.h.h.V
      : com.facebook.h.h.a(com.google.inject.Key.get(ChangeLanguageAction.class));
  public static final int cFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.e
      : com.facebook.h.h.a(com.google.inject.Key.get(ChangeSearchProviderAction.class));
  public static final int dFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.cD
      : com.facebook.h.h.a(com.google.inject.Key.get(ClearHistoryAction.class));
  public static final int eFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.bA
      : com.facebook.h.h.a(com.google.inject.Key.get(ManualMsisdnFlowAction.class));
  public static final int fFbs2AService = com.facebook.h.j.a ? com.facebook.h.h.bU
      : com.facebook.h.h.a(com.google.inject.Key.get(LaunchV1Action.class));
  public static final int gFbs2AService = com.facebook.h.j.a ? com.facebook.h.h.aZ
      : com.facebook.h.h.a(com.google.inject.Key.get(OverrideUxAction.class));
  public static final int hFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.cS
      : com.facebook.h.h.a(com.google.inject.Key.get(ShowMegaphoneAction.class));
  public static final int iFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.bF
      : com.facebook.h.h.a(com.google.inject.Key.get(ShowTooltipAction.class));
  public static final int jFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.p
      : com.facebook.h.h.a(com.google.inject.Key.get(SwitchModeAction.class));
  public static final int kFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.bg
      : com.facebook.h.h.a(com.google.inject.Key.get(UpdateTitleBarConfigAction.class));
  public static final int oFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.E
      : com.facebook.h.h.a(com.google.inject.Key.get(WebAppActionHandler.class));
  /**
   * HmacSigner gets its own id like the action classes around it. Keep it keyed by the class only,
   * with no qualifier, unless the provider side is changed the same way.
   */
  public static final int pFbs2Service = com.facebook.h.j.a ? com.facebook.h.h.R
      : com.facebook.h.h.a(com.google.inject.Key.get(HmacSigner.class));
  /**
   * The debug bindings (DebugProxySelector, ProxyStatusUpdater, DogfoodOverlay) get ids in both
   * modes too. The field exists whether or not those components are ever requested.
   */
  public static final int bFbs2BService = com.facebook.h.j.a ? com.facebook.h.h.bN
      : com.facebook.h.h.a(com.google.inject.Key.get(DebugProxySelector.class));
  public static final int fFbs2BService = com.facebook.h.j.a ? com.facebook.h.h.aJ
      : com.facebook.h.h.a(com.google.inject.Key.get(ProxyStatusUpdater.class));
  public static final int oFbs2BService = com.facebook.h.j.a ? com.facebook.h.h.bi
      : com.facebook.h.h.a(com.google.inject.Key.get(DogfoodOverlay.class));
  public static final int dFbs2AService = com.facebook.h.j.a ? com.facebook.h.h.bB
      : com.facebook.h.h.a(com.google.inject.Key.get(Fbs2Proxy.class));

  /**
   * This id is keyed on AppRatingManager with no qualifier.
   */
  public static final int isrService = com.facebook.h.j.a ? com.facebook.h.h.cM
      : com.facebook.h.h.a(com.google.inject.Key.get(AppRatingManager.class));

  public static final int libEService = com.facebook.h.j.a ? com.facebook.h.h.dg
      : com.facebook.h.h.a(com.google.inject.Key.get(FreeServiceRowFactory.class));
  public static final int libHService = com.facebook.h.j.a ? com.facebook.h.h.C
      : com.facebook.h.h.a(com.google.inject.Key.get(DatedAdapterFactory.class));
  public static final int libMService = com.facebook.h.j.a ? com.facebook.h.h.ck
      : com.facebook.h.h.a(com.google.inject.Key.get(CategoryNavItemFactory.class));
  public static final int libWService = com.facebook.h.j.a ? com.facebook.h.h.I
      : com.facebook.h.h.a(com.google.inject.Key.get(LanguageItemFactory.class));
  public static final int libZService = com.facebook.h.j.a ? com.facebook.h.h.bv
      : com.facebook.h.h.a(com.google.inject.Key.get(HeaderItemFactory.class));
  public static final int libBhService = com.facebook.h.j.a ? com.facebook.h.h.by
      : com.facebook.h.h.a(com.google.inject.Key.get(FreeServiceCardFactory.class));
  public static final int libBxService = com.facebook.h.j.a ? com.facebook.h.h.bd
      : com.facebook.h.h.a(com.google.inject.Key.get(IorgWebViewClientFactory.class));

  public static final int notificationsAService = com.facebook.h.j.a ? com.facebook.h.h.cc
      : com.facebook.h.h.a(com.google.inject.Key.get(NotificationStateStore.class));
  public static final int notificationsDService = com.facebook.h.j.a ? com.facebook.h.h.bJ
      : com.facebook.h.h.a(com.google.inject.Key.get(NotificationPoster.class));
  public static final int notificationsEService = com.facebook.h.j.a ? com.facebook.h.h.cL
      : com.facebook.h.h.a(com.google.inject.Key.get(NotificationAlarmScheduler.class));
  public static final int notificationsApiService = com.facebook.h.j.a ? com.facebook.h.h.be
      : com.facebook.h.h.a(com.google.inject.Key.get(NotificationFetcher.class));

  public static final int dcService = com.facebook.h.j.a ? com.facebook.h.h.bS
      : com.facebook.h.h.a(com.google.inject.Key.get(ServiceSwapper.class));
  public static final int dfService = com.facebook.h.j.a ? com.facebook.h.h.dh
      : com.facebook.h.h.a(com.google.inject.Key.get(FreeServicesSearcher.class));

  /**
   * The ids in this final group cover the zero and upsell helpers. NoUpsellFactory and
   * PromoUpsellFactory are separate types, so each has its own id without needing qualifiers.
   */
  public static final int eBService = com.facebook.h.j.a ? com.facebook.h.h.n
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroFutureCallbacks.class));
  public static final int eGService = com.facebook.h.j.a ? com.facebook.h.h.aC
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroPromoManager.class));
  public static final int eHService = com.facebook.h.j.a ? com.facebook.h.h.aq
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroIntentHandler.class));
  public static final int eIService = com.facebook.h.j.a ? com.facebook.h.h.de
      : com.facebook.h.h.a(com.google.inject.Key.get(ZeroUpsellPolicy.class));
  public static final int eJService = com.facebook.h.j.a ? com.facebook.h.h.r
      : com.facebook.h.h.a(com.google.inject.Key.get(NoUpsellFactory.class));
  public static final int eKService = com.facebook.h.j.a ? com.facebook.h.h.bZ
      : com.facebook.h.h.a(com.google.inject.Key.get(PromoUpsellFactory.class));
}

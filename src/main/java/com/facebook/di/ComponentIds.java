/*
 * Maps each binding key to the integer id that BindingDispatcher switches on, and records a string
 * form of every bound key so idOf can turn a Guice Key back into that id. Each bound constant
 * calls k during class initialization; k stores the key string in KEYS and returns the id
 * unchanged, so a constant and its map entry always agree. Constants set to UNBOUND never go
 * through k and so have no map entry. idFor is a pass-through; idOf is the only method that reads
 * KEYS.
 */
package com.facebook.di;

import com.google.inject.Key;
import java.util.HashMap;
import java.util.Map;

/**
 * Binding ids: each constant is the BindingFactory case that creates its key's object. With
 * FeatureFlags.ENABLED off, the id holders look ids up by key through idOf ("Type" or
 * "Type@Qualifier", simple names).
 */
public final class ComponentIds {
  /**
   * KEYS must stay declared above every constant. Static fields initialize in textual order and
   * each k call writes into this map, so moving it below the first constant would make k hit a
   * null map and fail class initialization. Keys are simple type names with an optional "@" and
   * the qualifier's simple name, so types that share a simple name in different packages share one
   * entry.
   */
  private static final Map<String, Integer> KEYS = new HashMap<>();

  /** Keys that no BindingFactory case creates; BindingDispatcher rejects this id. */
  public static final int UNBOUND = -1;
  /**
   * The numbers are neither contiguous nor in declaration order (1, 2, 3, 5, 7, ...). What matters
   * is that each number is the case that builds this key, so changing one here changes which
   * object the key receives. A new binding needs a number that no other constant uses, because two
   * keys on one number would be built by the same case.
   */
  public static final int PACKAGE_MANAGER = k(1, "PackageManager");
  public static final int CHANGE_SEARCH_PROVIDER_ACTION = k(2, "ChangeSearchProviderAction");
  public static final int WEBVIEW_REDIRECT_SERVER = k(3, "WebViewRedirectServer");
  public static final int URL_INTERCEPTOR = k(5, "UrlInterceptor");
  public static final int ZERO_FUTURE_CALLBACKS = k(7, "ZeroFutureCallbacks");
  public static final int SWITCH_MODE_ACTION = k(8, "SwitchModeAction");
  public static final int NO_UPSELL_FACTORY = k(9, "NoUpsellFactory");
  public static final int METADATA_LOGGER = k(14, "MetadataLogger");
  public static final int DATED_ADAPTER_FACTORY = k(15, "DatedAdapterFactory");
  public static final int WEB_APP_ACTION_HANDLER = k(16, "WebAppActionHandler");
  public static final int ERROR_LOGGER = k(17, "ErrorLogger");
  public static final int LANGUAGE_ITEM_FACTORY = k(18, "LanguageItemFactory");
  public static final int IMAGE_LOADER = k(22, "ImageLoader");
  public static final int HMAC_SIGNER = k(23, "HmacSigner");
  /**
   * The same qualifier on different raw types gives different keys:
   * ExecutorService@BackgroundExecutorService is 44 here, while
   * ListeningExecutorService@BackgroundExecutorService further down is 66.
   */
  public static final int BACKGROUND_EXECUTOR_SERVICE_PLAIN = k(44, "ExecutorService@BackgroundExecutorService");
  public static final int CHANGE_LANGUAGE_ACTION = k(25, "ChangeLanguageAction");
  /**
   * idOf matches the key string, not the constant's name, so a key whose type's simple name is
   * CampaignParser resolves to 26.
   */
  public static final int CAMPAIGN_REQUESTER = k(26, "CampaignParser");
  /**
   * Declaration order does not affect lookups: CONNECTIVITY_MANAGER is 24 although it follows 26,
   * and only each key and number pair counts.
   */
  public static final int CONNECTIVITY_MANAGER = k(24, "ConnectivityManager");
  public static final int APP_VERSION_INFO = k(28, "AppVersionInfo");
  public static final int NOTIFICATION_MANAGER = k(27, "NotificationManager");
  public static final int DIALOG_SUPPRESSOR = k(30, "DialogSuppressor");
  public static final int APP_CONFIG = k(31, "AppConfig");
  public static final int ANALYTICS_LOGGER = k(34, "AnalyticsLogger");
  /**
   * Boolean keys are told apart only by their qualifier; an unqualified Boolean key has no entry,
   * so idOf throws for it.
   */
  public static final int ZERO_ACCESS_ENABLED = k(35, "Boolean@ZeroAccessEnabled");
  public static final int ZERO_INTENT_HANDLER = k(36, "ZeroIntentHandler");
  public static final int ZERO_DATA_STORE = k(37, "UpsellPolicy");
  public static final int RESOURCES = k(29, "Resources");
  public static final int appIdentifier = k(39, "AppIdentifier");
  public static final int EVENT_LOGGER = k(40, "EventLogger");
  public static final int SOCKET_CONNECTOR = k(41, "SocketConnector");
  public static final int ZERO_PROMO_MANAGER = k(43, "ZeroPromoManager");
  public static final int SETTINGS_STORE = k(46, "SettingsStore");
  public static final int PROXY_STATUS_UPDATER = k(47, "ProxyStatusUpdater");
  /**
   * An unqualified key and a qualified key of one type are separate entries: Handler resolves to
   * 38, and Handler@MainThread to 69.
   */
  public static final int HANDLER = k(38, "Handler");
  public static final int MAIN_THREAD_HANDLER = k(69, "Handler@MainThread");
  public static final int PROXY_ADDRESS_PROVIDER = k(50, "ProxyAddressProvider");
  public static final int TAGGED_HTTP_CLIENT = k(51, "OkHttpClient@Tagged");
  public static final int FOR_DEFAULT_UPSELL_FACTORY = k(52, "UpsellFactory@ForDefault");
  public static final int COMPOSITE_KEY = k(53, "CompositeKey");
  public static final int FREE_SERVICE_MANAGER = k(54, "FreeServiceManager");
  public static final int OVERRIDE_UX_ACTION = k(55, "OverrideUxAction");
  public static final int ZERO_RATED_URL_MATCHER = k(56, "ZeroRatedUrlMatcher");
  public static final int WEB_VIEW_CLIENT_FACTORY = k(57, "IorgWebViewClientFactory");
  public static final int NOTIFICATION_FETCHER = k(58, "NotificationFetcher");
  public static final int UPDATE_TITLE_BAR_CONFIG_ACTION = k(59, "UpdateTitleBarConfigAction");
  public static final int IO_THREAD_BOOLEAN = k(60, "Boolean@ForIoThread");
  public static final int DOGFOOD_OVERLAY = k(61, "DogfoodOverlay");
  public static final int SERIAL_EXECUTOR = k(62, "SerialExecutor");
  public static final int WEB_VIEW_PROXY_MANAGER = k(63, "WebViewProxyManager");
  public static final int BACKGROUND_EXECUTOR_SERVICE = k(66, "ListeningExecutorService@BackgroundExecutorService");
  public static final int PROMO_API = k(71, "PromoApi");
  public static final int CAMPAIGN_STATUS_API = k(72, "CampaignStatusApi");
  public static final int HEADER_ITEM_FACTORY = k(74, "HeaderItemFactory");
  public static final int ANALYTICS_COORDINATOR = k(75, "AnalyticsCoordinator");
  public static final int SESSION_FACTORY = k(76, "SessionFactory");
  public static final int FREE_SERVICE_CARD_FACTORY = k(77, "FreeServiceCardFactory");
  public static final int LOCALE_CONTROLLER = k(78, "LocaleController");
  public static final int MANUAL_MSISDN_FLOW_ACTION = k(79, "ManualMsisdnFlowAction");
  public static final int FBS2_PROXY = k(80, "Fbs2Proxy");
  public static final int PHONE_ENTRY_API = k(82, "PhoneEntryApi");
  public static final int SHOW_TOOLTIP_ACTION = k(84, "ShowTooltipAction");
  public static final int INTENT_HANDLER = k(87, "IntentHandler");
  public static final int NOTIFICATION_POSTER = k(88, "NotificationPoster");
  public static final int DOGFOODING_BALANCE_API = k(89, "DogfoodingBalanceApi");
  public static final int LOCALE_RESOLVER = k(90, "LocaleResolver");
  public static final int ACCESS_CHECKER = k(91, "AccessChecker");
  public static final int DEBUG_PROXY_SELECTOR = k(92, "DebugProxySelector");
  public static final int LISTENING_EXECUTOR = k(94, "ListeningExecutorService@ProxyExecutor");
  /**
   * idOf drops generic arguments when it builds a name, so any unqualified Set key resolves to 95
   * whatever its element type.
   */
  public static final int WEB_ACTIONS = k(95, "Set");
  public static final int NOTIFICATION_ACTIONS = k(96, "NotificationActions");
  public static final int SERVICE_SWAPPER = k(97, "ServiceSwapper");
  public static final int TINTED_DRAWABLE_FACTORY = k(98, "TintedDrawableFactory");
  public static final int LAUNCH_V1_ACTION = k(99, "LaunchV1Action");
  public static final int ZERO_EVENT_BUS = k(100, "ZeroEventBus");
  public static final int ACCEPT_TOS_ACTION = k(101, "AcceptTosAction");
  public static final int DELAYED_DIALOG_DISPLAYER = k(102, "DelayedDialogDisplayer");
  public static final int EXTERNAL_URL_HANDLER = k(103, "IorgExternalUrlHandler");
  public static final int PROMO_UPSELL_FACTORY = k(104, "PromoUpsellFactory");
  public static final int REMOTE_SETTINGS = k(105, "SettingsHolder");
  public static final int HTTP_STRING_FETCHER = k(106, "HttpStringFetcher");
  public static final int NOTIFICATION_STATE_STORE = k(107, "NotificationStateStore");
  public static final int DEFERRED_SHOW_SCHEDULER = k(108, "DeferredShowScheduler");
  public static final int OMNIBAR_SETTINGS = k(109, "OmnibarSettings");
  public static final int BANNER_PRESENTER = k(110, "BannerPresenter");
  public static final int CATEGORY_DIALOG_LAUNCHER = k(112, "CategoryDialogLauncher");
  public static final int GATEKEEPER_PROVIDER = k(113, "GatekeeperProvider");
  public static final int CURRENT_PAGE_MANAGER = k(114, "Fbs2CurrentPageManager");
  public static final int CATEGORY_NAV_ITEM_FACTORY = k(115, "CategoryNavItemFactory");
  public static final int CAMPAIGN_API = k(117, "CampaignApi");
  public static final int HTTP_PROXY_SERVER = k(118, "HttpProxyServer");
  public static final int MAIN_THREAD_EXECUTOR = k(121, "ListeningScheduledExecutorService@ForMainThread");
  public static final int REQUEST_SENDER = k(122, "RequestSender");
  public static final int EXECUTOR_SERVICE = k(123, "ExecutorService@ProxyExecutor");
  public static final int DIALOG_MANAGER = k(124, "IorgDialogManager");
  public static final int SERVICE_USAGE_TRACKER = k(125, "ServiceUsageTracker");
  public static final int PROXY_SERVICE = k(126, "ProxyService");
  public static final int NETWORK_STATUS_CHECKER = k(127, "NetworkStatusChecker");
  /**
   * UpsellFactory keys exist only in qualified form, ForPromo as 128 and ForDefault as 52; an
   * unqualified UpsellFactory key has no entry.
   */
  public static final int FOR_PROMO_UPSELL_FACTORY = k(128, "UpsellFactory@ForPromo");
  public static final int ACTIVITY_MANAGER = k(129, "ActivityManager");
  public static final int LOCALE_MANAGER = k(130, "LocaleManager");
  public static final int INSTALL_ID_MANAGER = k(133, "InstallIdManager");
  public static final int CLEAR_HISTORY_ACTION = k(134, "ClearHistoryAction");
  public static final int STATUS_CHECKER = k(138, "StatusChecker");
  public static final int packageCache = k(139, "PackageCache");
  public static final int CONFIG_MANAGER = k(140, "ConfigManager");
  /**
   * OkHttpClient with no qualifier is 141; the Tagged-qualified client above is 51.
   */
  public static final int HTTP_CLIENT = k(141, "OkHttpClient");
  public static final int NOTIFICATION_ALARM_SCHEDULER = k(142, "NotificationAlarmScheduler");
  public static final int APP_RATING_MANAGER = k(143, "AppRatingManager");
  public static final int USER_AGENT_PROVIDER = k(144, "UserAgentProvider");
  public static final int MAIN_THREAD_EXECUTOR_SERVICE = k(148, "ExecutorService@ForMainThread");
  public static final int SHOW_MEGAPHONE_ACTION = k(149, "ShowMegaphoneAction");
  public static final int FREE_DATA_NOTIFICATION_MANAGER = k(150, "FreeDataNotificationManager");
  public static final int FUTURE_CALLBACKS = k(151, "FutureCallbacks");
  public static final int AUTH_TOKEN_MANAGER = k(153, "AuthTokenManager");
  public static final int RUNTIME_MARKER_BOOLEAN = k(154, "Boolean@RuntimeMarker");
  public static final int ERROR_REPORTER = k(155, "ErrorReporter");
  public static final int LOCALE = k(157, "Locale");
  /**
   * Integer is bound only with the ForWorkerThread qualifier; the plain INTEGER constant below is
   * unbound.
   */
  public static final int WORKER_THREAD_INTEGER = k(158, "Integer@ForWorkerThread");
  public static final int DIALOG_DISPLAYER = k(159, "DialogDisplayer");
  public static final int BACKGROUND_EXECUTOR = k(160, "ListeningScheduledExecutorService@ForBackgroundExecutor");
  public static final int ZERO_UPSELL_POLICY = k(161, "ZeroUpsellPolicy");
  public static final int SHARED_PREFS_MANAGER = k(162, "IorgSharedPrefsManager");
  public static final int FREE_SERVICE_ROW_FACTORY = k(163, "FreeServiceRowFactory");
  public static final int FREE_SERVICES_SEARCHER = k(164, "FreeServicesSearcher");

  /**
   * These constants hold UNBOUND without calling k, so they are not in KEYS. Looking up their key
   * through idOf therefore throws IllegalArgumentException rather than returning -1; only the
   * constant itself, passed straight to BindingDispatcher, carries the unbound value.
   */
  public static final int WIFI_MANAGER = UNBOUND;
  public static final int OBJECT = UNBOUND;
  public static final int SENSOR_MANAGER = UNBOUND;
  public static final int CLIPBOARD_MANAGER = UNBOUND;
  public static final int CONTENT_RESOLVER = UNBOUND;
  public static final int VIBRATOR = UNBOUND;
  public static final int ACCESSIBILITY_MANAGER = UNBOUND;
  public static final int RENDER_SCRIPT = UNBOUND;
  public static final int DOWNLOAD_MANAGER = UNBOUND;
  public static final int KEYGUARD_MANAGER = UNBOUND;
  /**
   * NETWORK_INFO sits among the unbound constants but is bound to 48 and gets a KEYS entry like
   * the others.
   */
  public static final int NETWORK_INFO = k(48, "NetworkInfo");
  public static final int DEVICE_LOCK = UNBOUND;
  public static final int APPLICATION_INFO = UNBOUND;
  public static final int STRING = UNBOUND;
  public static final int PACKAGE_INFO = UNBOUND;
  public static final int ACCOUNT_MANAGER = UNBOUND;
  public static final int MEDIA_PLAYER = UNBOUND;
  public static final int LOCATION_MANAGER = UNBOUND;
  public static final int LOCAL_BROADCAST = UNBOUND;
  public static final int POWER_MANAGER = UNBOUND;
  public static final int INPUT_METHOD_MANAGER = UNBOUND;
  public static final int ALARM_MANAGER = UNBOUND;
  public static final int RUNTIME = UNBOUND;
  public static final int TELEPHONY_MANAGER = UNBOUND;
  public static final int AUDIO_MANAGER = UNBOUND;
  public static final int PROVIDED_COMPONENT = UNBOUND;
  public static final int INTEGER = UNBOUND;
  public static final int WINDOW_MANAGER = UNBOUND;
  public static final int GEOCODER = UNBOUND;
  public static final int MEDIA_RECORDER = UNBOUND;
  public static final int FRAGMENT_MANAGER = UNBOUND;
  public static final int SEARCH_MANAGER = UNBOUND;
  public static final int SERVICE = UNBOUND;
  public static final int ACTIVITY = UNBOUND;
  public static final int DEVICE_POLICY_MANAGER = UNBOUND;
  public static final int LAYOUT_INFLATER = UNBOUND;
  public static final int LOCALE_AWARE = UNBOUND;
  public static final int appIdService = UNBOUND;
  public static final int NOTIFICATIONS_PLACEHOLDER = UNBOUND;
  public static final int MCC_MNC_RESOLVER = UNBOUND;
  public static final int MCC_MNC_PROVIDER = UNBOUND;
  public static final int NETWORK_CHECKER = UNBOUND;
  public static final int WIFI_INFO_PROVIDER = UNBOUND;

  private ComponentIds() {
  }

  /**
   * Always returns id unchanged; put replaces any id already stored under the same key string, so
   * a repeated key keeps the last number registered.
   */
  private static int k(int id, String key) {
    KEYS.put(key, id);
    return id;
  }

  /**
   * Returns its argument as is, so a caller that already holds a constant gets the same number
   * back.
   */
  public static int idFor(int id) {
    return id;
  }

  /**
   * Example: a key for ExecutorService annotated with BackgroundExecutorService gives the name
   * "ExecutorService@BackgroundExecutorService", which maps to 44. The same key without an
   * annotation gives "ExecutorService", which has no entry and throws.
   */
  public static int idOf(Key<?> key) {
    // getAnnotationType is null for a key without a binding annotation, which leaves the name as
    // the bare simple type name.
    Class<?> qualifier = key.getAnnotationType();
    String name = key.getTypeLiteral().getRawType().getSimpleName()
        + (qualifier == null ? "" : "@" + qualifier.getSimpleName());
    // A miss throws rather than returning UNBOUND, so callers never get -1 from this method.
    Integer id = KEYS.get(name);
    if (id == null) {
      throw new IllegalArgumentException("No binding id for " + key);
    }
    return id;
  }
}

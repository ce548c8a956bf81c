/*
 * Typed store over the app's default SharedPreferences: each getter reads one key with a fixed
 * fallback and each setter writes it, most with asynchronous apply and a few with synchronous
 * commit. Structured values such as locale and service lists, usage maps, gatekeeper flags,
 * notification actions, search provider, title bar and URI configs are kept as JSON strings. On
 * read they are parsed back, and a parse failure is logged through ErrorLogger and falls back to
 * an empty or default value. Construction first copies two older preference files once, and
 * clearUserData removes the per-user subset of keys.
 */
package com.facebook.iorg.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;

import com.facebook.common.util.JsonArrayConverter;
import com.facebook.common.util.StringUtil;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.ApiEnvironment;
import com.facebook.iorg.common.IorgGatekeeper;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.config.ModeCards;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.SearchProvider;
import com.facebook.iorg.common.config.ServiceUris;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SharedPreferencesUse"})
@Singleton
public class IorgSharedPrefsManager implements SettingsStore {
    // SimpleDateFormat is not thread-safe, so each thread gets its own instance for formatting and
    // parsing the usage-map date keys.
    public static final ThreadLocal<SimpleDateFormat> dateFormat = new IsoDateFormatThreadLocal();
    private static volatile IorgSharedPrefsManager instance;
    private final SharedPreferences prefs;
    private final Context context;
    private final Resources resources;
    private final ErrorLogger logger;
    private final AccessChecker featureFlags;

    // Double-checked singleton creation. If InitializationGuard.enter returns null, the field is
    // returned as it stands.
    public static final IorgSharedPrefsManager getInstance(Injector injector) {
        if (instance == null) {
            synchronized (IorgSharedPrefsManager.class) {
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        Injector injector2 = injector.getScopedInjector();
                        instance = new IorgSharedPrefsManager(ContextProvider.getContext(injector2), ZeroModule.getErrorLogger(injector2), ServiceLocator.getAccessChecker(injector2));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }

    public IorgSharedPrefsManager(Context context, ErrorLogger logger, AccessChecker featureFlags) {
        // Preferences and resources come from the passed context, but only its application context
        // is kept, so this long-lived singleton holds no shorter-lived context.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context.getApplicationContext();
        this.resources = context.getResources();
        this.logger = logger;
        this.featureFlags = featureFlags;
        // Migration runs inside the constructor, so legacy values are already in place before any
        // getter can be called.
        migrateLegacyPrefs(context);
    }

    private void migrateLegacyPrefs(Context context) {
        // The flag makes the copy happen once; after it is stored, later constructions skip the
        // legacy files even if they change.
        if (!this.prefs.getBoolean("iorg_migrated_from_launch_legacy_prefs", false)) {
            SharedPreferences.Editor editor = this.prefs.edit();
            // Both sources are put into one editor. A key present in both ends up with the value
            // from "prefs", because that file is copied last. The flag goes into the same apply,
            // so copied values and flag are written together.
            copyPrefsFrom(context, editor, "com.facebook.iorg");
            copyPrefsFrom(context, editor, "prefs");
            editor.putBoolean("iorg_migrated_from_launch_legacy_prefs", true).apply();
        }
    }

    // Only String and Boolean values are copied, so ints, longs, floats and string sets in the
    // source file are skipped. The source file is read but never modified or removed.
    private void copyPrefsFrom(Context context, SharedPreferences.Editor srcEdit, String preferencesName) {
        Map<String, ?> allPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getAll();
        if (!allPreferences.isEmpty()) {
            for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
                if (entry.getValue() instanceof String) {
                    srcEdit.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    srcEdit.putBoolean(entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                }
            }
        }
    }

    @Override
    public void setAppLocale(String tag) {
        // apply updates memory at once and writes to disk in the background. The setters that use
        // commit instead block until the write finishes.
        this.prefs.edit().putString("iorg_app_locale", tag).apply();
    }

    @Override
    public void setAllLocales(List<String> locales) {
        // Stored as a JSON array string and read back through getJsonList.
        this.prefs.edit().putString("iorg_all_locales", new JSONArray(locales).toString()).apply();
    }

    @Override
    public void setUserId(String userId) {
        // getUserId returns absent until this key is written, and clearUserData removes it.
        this.prefs.edit().putString("com.facebook.iorg.user_id", userId).apply();
    }

    @Override
    public void setAuthenticationAccessKey(String accessKey) {
        this.prefs.edit().putString("iorg_authentication_access_key", accessKey).apply();
    }

    @Override
    public void setAuthenticationExpiration(Date expiration) {
        // Stored as epoch milliseconds, so expiration must be non-null.
        this.prefs.edit().putLong("iorg_authentication_expiration", expiration.getTime()).apply();
    }

    @Override
    public void setDogfoodEnvironment(ApiEnvironment environment) {
        // commit makes the new environment durable before this returns, unlike the apply-based
        // setters.
        this.prefs.edit().putString("iorg_dogfood_environment", environment.value).commit();
    }

    @Override
    public void setDogfoodEnvironmentPwd(String environmentPwd) {
        // A null or empty password removes the key, so getDogfoodEnvironmentPwd then returns
        // absent.
        if (Strings.isNullOrEmpty(environmentPwd)) {
            this.prefs.edit().remove("iorg_dogfood_environment_pwd").commit();
        } else {
            this.prefs.edit().putString("iorg_dogfood_environment_pwd", environmentPwd).commit();
        }
    }

    @Override
    public void setDogfoodSandbox(String sandbox) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // A null or empty sandbox removes the key. Otherwise surrounding whitespace is trimmed
        // first, so " dev1 " is stored as "dev1".
        if (Strings.isNullOrEmpty(sandbox)) {
            editor.remove("iorg_dogfood_sandbox");
        } else {
            editor.putString("iorg_dogfood_sandbox", sandbox.trim());
        }
        editor.apply();
    }

    @Override
    public void setDogfoodTreatWifiAsCellular(boolean value) {
        this.prefs.edit().putBoolean("iorg_dogfood_treat_wifi_as_cellular", value).commit();
    }

    @Override
    public void setDogfoodCarrier(String carrier) {
        // Same null-or-empty and trimming rule as the sandbox, but committed synchronously.
        if (Strings.isNullOrEmpty(carrier)) {
            this.prefs.edit().remove("iorg_dogfood_carrier").commit();
        } else {
            this.prefs.edit().putString("iorg_dogfood_carrier", carrier.trim()).commit();
        }
    }

    @Override
    public String getCarrierName() {
        return this.prefs.getString("carrier_name", null);
    }

    @Override
    public String getRegionCode() {
        // With nothing stored, this falls back to the default locale's country code, for example
        // "US".
        return this.prefs.getString("iorg_region_code", Locale.getDefault().getCountry());
    }

    @Override
    public void setCarrierName(String carrierName) {
        this.prefs.edit().putString("carrier_name", carrierName).apply();
    }

    @Override
    public void setDogfoodPhoneNumber(String phoneNumber) {
        this.prefs.edit().putString("iorg_dogfood_phone_number", phoneNumber).apply();
    }

    @Override
    public void setDogfoodShowAllLocales(boolean enable) {
        this.prefs.edit().putBoolean("iorg_dogfood_show_all_locales", enable).apply();
    }

    @Override
    public void setDogfoodForceUiFeatures(ImmutableSet<String> features) {
        this.prefs.edit().putStringSet("iorg_dogfood_force_ui_features", ImmutableSet.copyOf(features)).commit();
    }

    @Override
    public void setDogfoodV2NoJs(boolean enable) {
        this.prefs.edit().putBoolean("iorg_dogfood_v2_no_js", enable).apply();
    }

    @Override
    public void setTesterPhoneNumber(String number) {
        this.prefs.edit().putString("iorg_tester_phone_number", number).apply();
    }

    @Override
    public void setExtraLoggingData(String extra) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // An empty string removes the key, so getExtraLoggingData then returns null. extra must be
        // non-null, because isEmpty is called on it.
        if (extra.isEmpty()) {
            editor.remove("iorg_extra_logging_data");
        } else {
            editor.putString("iorg_extra_logging_data", extra);
        }
        editor.apply();
    }

    @Override
    public Optional<String> getDogfoodEnvironmentPwd() {
        return Optional.fromNullable(this.prefs.getString("iorg_dogfood_environment_pwd", null));
    }

    @Override
    public Optional<String> getDogfoodSandbox() {
        return Optional.fromNullable(this.prefs.getString("iorg_dogfood_sandbox", null));
    }

    @Override
    public boolean isDogfoodTreatWifiAsCellular(boolean defaultValue) {
        // The caller supplies the fallback used when the flag was never written.
        return this.prefs.getBoolean("iorg_dogfood_treat_wifi_as_cellular", defaultValue);
    }

    @Override
    public Optional<String> getDogfoodCarrier() {
        return Optional.fromNullable(this.prefs.getString("iorg_dogfood_carrier", null));
    }

    @Override
    public Optional<String> getDogfoodPhoneNumber() {
        return Optional.fromNullable(this.prefs.getString("iorg_dogfood_phone_number", null));
    }

    @Override
    public Optional<String> getTesterPhoneNumber() {
        return Optional.fromNullable(this.prefs.getString("iorg_tester_phone_number", null));
    }

    @Override
    public boolean isDogfoodShowAllLocales() {
        return this.prefs.getBoolean("iorg_dogfood_show_all_locales", false);
    }

    @Override
    public ImmutableSet<String> getDogfoodForceUiFeatures() {
        // The stored set is copied into an ImmutableSet; with nothing stored the result is empty.
        return ImmutableSet.copyOf(this.prefs.getStringSet("iorg_dogfood_force_ui_features", new HashSet<>()));
    }

    @Override
    public boolean isDogfoodV2NoJs() {
        return this.prefs.getBoolean("iorg_dogfood_v2_no_js", false);
    }

    @Override
    public String getExtraLoggingData() {
        return this.prefs.getString("iorg_extra_logging_data", null);
    }

    @Override
    public ApiEnvironment getDogfoodEnvironment() {
        // An unset key falls back to ApiEnvironment.DEFAULT's value, which is then mapped back
        // through fromValue.
        return ApiEnvironment.fromValue(this.prefs.getString("iorg_dogfood_environment", ApiEnvironment.DEFAULT.value));
    }

    @Override
    public int getNumberOfLaunchesSinceInstall() {
        // 0 when nothing has been stored yet.
        return this.prefs.getInt("iorg_number_of_launches_since_install", 0);
    }

    @Override
    public void setNumberOfLaunchesSinceInstall(int numLaunches) {
        this.prefs.edit().putInt("iorg_number_of_launches_since_install", numLaunches).apply();
    }

    @Override
    public Optional<String> getUserId() {
        return Optional.fromNullable(this.prefs.getString("com.facebook.iorg.user_id", null));
    }

    @Override
    public String getAppLocale() {
        return this.prefs.getString("iorg_app_locale", null);
    }

    @Override
    public ImmutableList<String> getAllLocales() {
        return getJsonList("iorg_all_locales");
    }

    @Override
    public String getAuthenticationAccessKey() {
        return this.prefs.getString("iorg_authentication_access_key", null);
    }

    @Override
    public Date getAuthenticationExpiration() {
        // -1 marks an unset expiration, so the getter returns null rather than a Date.
        long timeMs = this.prefs.getLong("iorg_authentication_expiration", -1);
        return timeMs != -1 ? new Date(timeMs) : null;
    }

    @Override
    public int getLastRatedVersionCode() {
        // 0 until a version has been recorded.
        return this.prefs.getInt("iorg_last_rated_version_code", 0);
    }

    @Override
    public void setLastRatedVersionCode(int code) {
        this.prefs.edit().putInt("iorg_last_rated_version_code", code).apply();
    }

    // Serialises the usage map as nested JSON. Each date becomes a key formatted by dateFormat,
    // mapping to an object of service name to count, such as {"<day>":{"maps":3,"news":1}} for one
    // day with two services. Dates that format to the same string overwrite one another in the
    // JSON object, so only one survives.
    @Override
    public void setMostUsedServicesMap(Map<Date, Map<String, Integer>> mostUsedServices) {
        try {
            JSONObject mostUsedServicesJson = new JSONObject();
            for (Map.Entry<Date, Map<String, Integer>> dayEntry : mostUsedServices.entrySet()) {
                JSONObject servicesJson = new JSONObject();
                for (Map.Entry<String, Integer> serviceEntry : dayEntry.getValue().entrySet()) {
                    servicesJson.put(serviceEntry.getKey(), serviceEntry.getValue());
                }
                mostUsedServicesJson.put(dateFormat.get().format(dayEntry.getKey()), servicesJson);
            }
            this.prefs.edit().putString("iorg_most_used_services_map", mostUsedServicesJson.toString()).apply();
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Failed to store the most used services (map)", e);
        }
    }

    @Override
    public Map<Date, Map<String, Integer>> getMostUsedServicesMap() {
        // A missing key reads as "{}", which yields an empty map.
        String mostUsedServicesJsonStr = this.prefs.getString("iorg_most_used_services_map", "{}");
        HashMap<Date, Map<String, Integer>> mostUsedServices = new HashMap();
        Date date;
        try {
            JSONObject mostUsedServicesJson = new JSONObject(mostUsedServicesJsonStr);
            Iterator dates = mostUsedServicesJson.keys();
            while (dates.hasNext()) {
                String dateStr = (String) dates.next();
                date = dateFormat.get().parse(dateStr);
                Map<String, Integer> serviceUsages = new HashMap();
                JSONObject dayJson = mostUsedServicesJson.getJSONObject(dateStr);
                Iterator services = dayJson.keys();
                while (services.hasNext()) {
                    String serviceName = (String) services.next();
                    serviceUsages.put(serviceName, dayJson.getInt(serviceName));
                }
                // A day is added only after all of its counts are read, so a day whose inner parse
                // fails is left out entirely.
                mostUsedServices.put(date, serviceUsages);
            }
        } catch (JSONException | ParseException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Failed to parse the most used services map: " + mostUsedServicesJsonStr, e);
        }
        return mostUsedServices;
    }

    @Override
    public void setMostUsedServicesList(List<String> mostUsedServices) {
        // Stored as a JSON array string, the same format getJsonList reads.
        this.prefs.edit().putString("iorg_most_used_services_list", new JSONArray(mostUsedServices).toString()).apply();
    }

    @Override
    public ImmutableList<String> getMostUsedServicesList() {
        return getJsonList("iorg_most_used_services_list");
    }

    // Shared by getAllLocales and getMostUsedServicesList. A missing key reads as "[]", and
    // malformed JSON is logged and yields an empty list.
    private ImmutableList<String> getJsonList(String prefKey) {
        String listJsonStr = this.prefs.getString(prefKey, "[]");
        try {
            return JsonArrayConverter.toStringList(new JSONArray(listJsonStr));
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Failed to parse json list: " + listJsonStr, e);
            return ImmutableList.of();
        }
    }

    @Override
    public void setFbsModeState(PlanMode modeState) {
        // Stores the enum ordinal, so reordering PlanMode constants changes what saved values
        // mean. 0 is the fallback when unset.
        this.prefs.edit().putInt("iorg_fbs_2_mode_state", modeState.ordinal()).apply();
    }

    @Override
    public PlanMode getFbsModeState() {
        return PlanMode.fromOrdinal(this.prefs.getInt("iorg_fbs_2_mode_state", 0));
    }

    @Override
    public void setSearchProvider(SearchProvider searchProvider) {
        try {
            // If toJson fails, the error is logged and the previous value is kept.
            this.prefs.edit().putString("iorg_fbs_2_search_provider", SearchProvider.toJson(searchProvider).toString()).apply();
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Error saving search provider.", e);
        }
    }

    @Override
    public SearchProvider getSearchProvider() {
        String str = this.prefs.getString("iorg_fbs_2_search_provider", null);
        // Null or empty stored text, or JSON that fails to parse, falls through to
        // SearchProvider.getDefault.
        if (!StringUtil.isEmpty((CharSequence) str)) {
            try {
                return SearchProvider.fromJson(new JSONObject(str));
            } catch (JSONException e) {
                this.logger.logError("IorgSharedPrefsManagerImpl", "Error loading search provider.", e);
            }
        }
        return SearchProvider.getDefault(this.logger);
    }

    @Override
    public void setTitleBarConfig(ModeCards titleBarConfig) {
        try {
            this.prefs.edit().putString("iorg_fbs_2_title_bar_config", titleBarConfig.toJson().toString()).apply();
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Error saving search provider.", e);
        }
    }

    @Override
    public ModeCards getTitleBarConfig() {
        String str = this.prefs.getString("iorg_fbs_2_title_bar_config", null);
        // An empty value or a parse failure falls back to a config built from the app's resources.
        if (!StringUtil.isEmpty((CharSequence) str)) {
            try {
                return ModeCards.fromJson(new JSONObject(str));
            } catch (JSONException e) {
                this.logger.logError("IorgSharedPrefsManagerImpl", "Error loading title bar config.", e);
            }
        }
        return ModeCards.fromResources(this.resources);
    }

    @Override
    public void setV2Uris(ServiceUris uris) {
        try {
            this.prefs.edit().putString("iorg_fbs_2_uris", uris.toJson().toString()).apply();
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Error saving v2 uris.", e);
        }
    }

    @Override
    public ServiceUris getV2Uris() {
        String str = this.prefs.getString("iorg_fbs_2_uris", null);
        // An empty value or a parse failure falls back to URIs built by
        // ServiceUris.fromPreferences from this same store.
        if (!StringUtil.isEmpty((CharSequence) str)) {
            try {
                return ServiceUris.fromJson(new JSONObject(str));
            } catch (JSONException e) {
                this.logger.logError("IorgSharedPrefsManagerImpl", "Error loading v2 uris.", e);
            }
        }
        return ServiceUris.fromPreferences(this.logger, this);
    }

    @Override
    public boolean isKeyV2() {
        // Defaults to false, and clearUserData removes the key so it returns to false.
        return this.prefs.getBoolean("iorg_key_is_v2", false);
    }

    @Override
    public void setKeyV2(boolean val) {
        this.prefs.edit().putBoolean("iorg_key_is_v2", val).apply();
    }

    @Override
    public boolean isDlFlagSet() {
        return this.prefs.getBoolean("iorg_dl_flag", false);
    }

    @Override
    public boolean isGenymotionDebugProxyEnabled() {
        return this.prefs.getBoolean("iorg_fbs_2_genymotion_debug_proxy_enabled", false);
    }

    @Override
    public void setGenymotionDebugProxyEnabled(boolean enabled) {
        this.prefs.edit().putBoolean("iorg_fbs_2_genymotion_debug_proxy_enabled", enabled).apply();
    }

    @Override
    public boolean isDebugUxEnabled() {
        // With no stored value, the default comes from AccessChecker.isAccessAllowed, evaluated on
        // every call.
        return this.prefs.getBoolean("iorg_fbs_2_debug_ux_enabled", this.featureFlags.isAccessAllowed());
    }

    @Override
    public void setDebugUxEnabled(boolean enabled) {
        this.prefs.edit().putBoolean("iorg_fbs_2_debug_ux_enabled", enabled).apply();
    }

    @Override
    public JSONObject getAllPrefs() {
        // Wraps a snapshot of every stored key and value.
        return new JSONObject(this.prefs.getAll());
    }

    @Override
    public void setSystemPushNotificationsEnabled(boolean pushEnabled) {
        this.prefs.edit().putBoolean("iorg_system_push_notifications_enabled", pushEnabled).apply();
    }

    @Override
    public boolean isSystemPushNotificationsEnabled() {
        // Defaults to enabled when never set. clearUserData removes the key, so it reads true
        // again afterwards.
        return this.prefs.getBoolean("iorg_system_push_notifications_enabled", true);
    }

    @Override
    public boolean areNotificationsEnabled() {
        // Whether the system lets the app post notifications at all.
        return NotificationManagerCompat.from(this.context).areNotificationsEnabled();
    }

    @Override
    public boolean isRatingEnabled() {
        // Nothing turns the rating prompt off yet: on until set to false.
        return this.prefs.getBoolean("iorg_rating_enabled", true);
    }

    @Override
    public boolean hasAcceptedTos() {
        // Either the current key or the older "accepted_tos" key counts as acceptance.
        // setAcceptedTos writes only the current key, and clearUserData removes only that one.
        return this.prefs.getBoolean("iorg_accepted_tos", false) || this.prefs.getBoolean("accepted_tos", false);
    }

    @Override
    public void setAcceptedTos() {
        this.prefs.edit().putBoolean("iorg_accepted_tos", true).apply();
    }

    @Override
    public void setPushNotificationsAlarmInterval(int intervalSecs) {
        // Stored in seconds.
        this.prefs.edit().putInt("iorg_push_notifications_alarm_interval", intervalSecs).apply();
    }

    @Override
    public Integer getPushNotificationsAlarmInterval() {
        // 0 stands for unset, so a stored interval of 0 reads back as null.
        int pushNotificationsAlarmInterval = this.prefs.getInt("iorg_push_notifications_alarm_interval", 0);
        return pushNotificationsAlarmInterval == 0 ? null : Integer.valueOf(pushNotificationsAlarmInterval);
    }

    @Override
    public synchronized void setPushNotificationsUserActions(Map<String, String> actionsMap) {
        // Stored as a flat JSON object of string keys to string values, which the getter rebuilds
        // into a HashMap.
        this.prefs.edit().putString("iorg_push_notifications_user_actions", new JSONObject(actionsMap).toString()).apply();
    }

    @Override
    public Map<String, String> getPushNotificationsUserActions() {
        String actionsMapStr = this.prefs.getString("iorg_push_notifications_user_actions", "{}");
        HashMap<String, String> actionsMap = new HashMap();
        try {
            JSONObject actionsMapJson = new JSONObject(actionsMapStr);
            Iterator serviceNames = actionsMapJson.keys();
            while (serviceNames.hasNext()) {
                String pkgName = (String) serviceNames.next();
                actionsMap.put(pkgName, actionsMapJson.getString(pkgName));
            }
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Failed to parse the most used services map: " + actionsMapStr, e);
        }
        return actionsMap;
    }

    @Override
    public void setGatekeeperValues(Map<IorgGatekeeper, Boolean> gatekeeperValues) {
        // Each entry is put in its own try, so a failing gatekeeper is logged and skipped while
        // the rest are still saved. Keys are the gatekeepers' gatekeeperString values.
        JSONObject gksMapJson = new JSONObject();
        for (Map.Entry<IorgGatekeeper, Boolean> entry : gatekeeperValues.entrySet()) {
            try {
                gksMapJson.put(entry.getKey().gatekeeperString, entry.getValue());
            } catch (JSONException e) {
                this.logger.logError("IorgSharedPrefsManagerImpl", "couldn't save GK", e);
            }
        }
        this.prefs.edit().putString("iorg_gks_last_known_values", gksMapJson.toString()).apply();
    }

    @Override
    public Map<IorgGatekeeper, Boolean> getGatekeeperValues() {
        String gksMapStr = this.prefs.getString("iorg_gks_last_known_values", "{}");
        HashMap<IorgGatekeeper, Boolean> result = new HashMap();
        try {
            JSONObject gksMapJson = new JSONObject(gksMapStr);
            Iterator gksKeys = gksMapJson.keys();
            while (gksKeys.hasNext()) {
                String str = (String) gksKeys.next();
                // Strings that fromGatekeeperString does not recognise are dropped without
                // logging.
                IorgGatekeeper gk = IorgGatekeeper.fromGatekeeperString(str);
                if (gk != null) {
                    result.put(gk, Boolean.valueOf(gksMapJson.getBoolean(str)));
                }
            }
        } catch (JSONException e) {
            this.logger.logError("IorgSharedPrefsManagerImpl", "Failed to parse GKs map: " + gksMapStr, e);
        }
        return result;
    }

    @Override
    public void setForceEligibility(boolean forceEligibility) {
        // Committed synchronously so the value is on disk when this returns.
        this.prefs.edit().putBoolean("iorg_force_eligibility", forceEligibility).commit();
    }

    @Override
    public boolean isForceEligibility() {
        // Defaults to true when never set.
        return this.prefs.getBoolean("iorg_force_eligibility", true);
    }

    @Override
    public void clearUserData() {
        // Removes per-user state with a synchronous commit. Left in place are the dogfood
        // settings, carrier name, region code, all-locales list, launch count, last rated version,
        // title bar config, rating, debug and eligibility flags, the legacy accepted_tos key and
        // the migration flag.
        this.prefs.edit().remove("com.facebook.iorg.user_id").remove("iorg_accepted_tos").remove("iorg_app_locale").remove("iorg_authentication_access_key").remove("iorg_authentication_expiration").remove("iorg_most_used_services_list").remove("iorg_most_used_services_map").remove("iorg_tester_phone_number").remove("iorg_push_notifications_alarm_interval").remove("iorg_push_notifications_user_actions").remove("iorg_gks_last_known_values").remove("iorg_system_push_notifications_enabled").remove("iorg_extra_logging_data").remove("iorg_fbs_2_mode_state").remove("iorg_fbs_2_search_provider").remove("iorg_fbs_2_uris").remove("iorg_key_is_v2").commit();
    }
}

/*
 * Declares the read and write operations for the app's persisted settings; the interface leaves
 * storage to its implementations. Most values come as set/get pairs, and the getters that return
 * Optional cover values that may be unset. In this document LocaleManager uses the locale entries
 * and ServiceUsageTracker the usage entries.
 */
package com.facebook.iorg.common;

import com.facebook.iorg.common.config.ModeCards;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.SearchProvider;
import com.facebook.iorg.common.config.ServiceUris;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's stored settings; IorgSharedPrefsManager keeps them in the default shared preferences.
 */
public interface SettingsStore {
  /**
   * Receives the tag that LocaleManager.setLocale builds with LocaleHelper.toLocaleString;
   * getAppLocale returning null is read as no user choice.
   */
  void setAppLocale(String tag);
  void setAllLocales(List<String> locales);
  void setUserId(String userId);
  void setAuthenticationAccessKey(String accessKey);
  void setAuthenticationExpiration(Date expiration);
  void setDogfoodEnvironment(ApiEnvironment environment);
  void setDogfoodEnvironmentPwd(String environmentPwd);
  void setDogfoodSandbox(String sandbox);
  void setDogfoodTreatWifiAsCellular(boolean value);
  void setDogfoodCarrier(String carrier);
  String getCarrierName();
  String getRegionCode();
  void setCarrierName(String carrierName);
  void setDogfoodPhoneNumber(String phoneNumber);
  void setDogfoodShowAllLocales(boolean enable);
  void setDogfoodForceUiFeatures(ImmutableSet<String> features);
  void setDogfoodV2NoJs(boolean enable);
  void setTesterPhoneNumber(String number);
  void setExtraLoggingData(String extra);
  Optional<String> getDogfoodEnvironmentPwd();
  Optional<String> getDogfoodSandbox();
  boolean isDogfoodTreatWifiAsCellular(boolean defaultValue);
  Optional<String> getDogfoodCarrier();
  Optional<String> getDogfoodPhoneNumber();
  Optional<String> getTesterPhoneNumber();
  boolean isDogfoodShowAllLocales();
  ImmutableSet<String> getDogfoodForceUiFeatures();
  boolean isDogfoodV2NoJs();
  String getExtraLoggingData();
  ApiEnvironment getDogfoodEnvironment();
  int getNumberOfLaunchesSinceInstall();
  void setNumberOfLaunchesSinceInstall(int numLaunches);
  Optional<String> getUserId();
  String getAppLocale();
  /**
   * A non-empty list makes LocaleManager.isLocaleOverridden true even when no app locale is set.
   */
  ImmutableList<String> getAllLocales();
  String getAuthenticationAccessKey();
  Date getAuthenticationExpiration();
  int getLastRatedVersionCode();
  void setLastRatedVersionCode(int code);
  /**
   * ServiceUsageTracker writes back the same map it read and changed, keyed by the local midnight
   * of each day.
   */
  void setMostUsedServicesMap(Map<Date, Map<String, Integer>> mostUsedServices);
  /**
   * Must return a modifiable map: recordServiceUse removes keys from it and adds entries to it
   * before writing it back.
   */
  Map<Date, Map<String, Integer>> getMostUsedServicesMap();
  /**
   * Receives at most three ids, most used first; getMostUsedServices keeps that order.
   */
  void setMostUsedServicesList(List<String> mostUsedServices);
  ImmutableList<String> getMostUsedServicesList();
  void setFbsModeState(PlanMode modeState);
  PlanMode getFbsModeState();
  void setSearchProvider(SearchProvider searchProvider);
  SearchProvider getSearchProvider();
  void setTitleBarConfig(ModeCards titleBarConfig);
  ModeCards getTitleBarConfig();
  void setV2Uris(ServiceUris uris);
  ServiceUris getV2Uris();
  boolean isKeyV2();
  void setKeyV2(boolean val);
  boolean isDlFlagSet();
  boolean isGenymotionDebugProxyEnabled();
  void setGenymotionDebugProxyEnabled(boolean enabled);
  boolean isDebugUxEnabled();
  void setDebugUxEnabled(boolean enabled);
  JSONObject getAllPrefs();
  void setSystemPushNotificationsEnabled(boolean pushEnabled);
  boolean isSystemPushNotificationsEnabled();
  boolean areNotificationsEnabled();
  boolean isRatingEnabled();
  boolean hasAcceptedTos();
  void setAcceptedTos();
  void setPushNotificationsAlarmInterval(int intervalSecs);
  Integer getPushNotificationsAlarmInterval();
  void setPushNotificationsUserActions(Map<String, String> actionsMap);
  Map<String, String> getPushNotificationsUserActions();
  void setGatekeeperValues(Map<IorgGatekeeper, Boolean> gatekeeperValues);
  Map<IorgGatekeeper, Boolean> getGatekeeperValues();
  void setForceEligibility(boolean forceEligibility);
  boolean isForceEligibility();
  void clearUserData();
}

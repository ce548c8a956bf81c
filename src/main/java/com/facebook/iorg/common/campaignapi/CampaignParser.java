/*
 * Turns a campaign server JSON response into a CampaignResponse, then copies parts of it into the
 * settings store held by this parser. parse builds each section only when its key holds a JSON
 * object and then calls validateRequired. Which sections must be present depends on the
 * eligibility value. Store writes happen only after validation passes, so an invalid response
 * throws before this method changes campaignStore. Callers get a new instance from create, which
 * is built from the injector's locale manager and settings, or get the bound instance from get.
 */
package com.facebook.iorg.common.campaignapi;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.ServiceIds;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.exception.CommonRuntimeException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignParser {

  /**
   * Only used when parsing locales_config, where it is passed to LocaleConfig.fromJson.
   */
  private final LocaleManager adConfig;
  /**
   * Receives gatekeepers, locale names, carrier name, v2 settings and logging data, and only after
   * a response passes validation.
   */
  private final SettingsStore campaignStore;

  public CampaignParser(LocaleManager adConfig, SettingsStore campaignStore) {
    this.adConfig = adConfig;
    this.campaignStore = campaignStore;
  }

  /**
   * Picks the required sections from eligibility. ELIGIBLE needs campaign, carrierConfig,
   * localizedStrings and localesConfig, INELIGIBLE_BUT_IN_COUNTRY needs only carrierConfig, and
   * every other value needs none. The checks run in a fixed order and throw CommonRuntimeException
   * on the first section that is missing. For example, an ELIGIBLE response that lacks both
   * campaign and localesConfig reports "campaign". It returns the same object it was given.
   */
  private static CampaignResponse validateRequired(CampaignResponse campaignResponse)
      throws CommonRuntimeException {
    boolean requireCampaign;
    boolean requireCarrierConfig;
    boolean requireLocalizedStrings;
    boolean requireLocales;
    switch (campaignResponse.eligibility) {
      case ELIGIBLE:
        requireCampaign = true;
        requireCarrierConfig = true;
        requireLocalizedStrings = true;
        requireLocales = true;
        break;
      case INELIGIBLE_BUT_IN_COUNTRY:
        requireCarrierConfig = true;
        requireCampaign = requireLocalizedStrings = requireLocales = false;
        break;
      case NO_FBS_IN_COUNTRY:
        requireCarrierConfig = requireCampaign = requireLocalizedStrings = requireLocales = false;
        break;
      default:
        requireCarrierConfig = requireCampaign = requireLocalizedStrings = requireLocales = false;
        break;
    }

    if (requireCampaign && !campaignResponse.campaign.isPresent()) {
      throwMissingField("campaign");
    }

    if (requireCarrierConfig) {
      if (!campaignResponse.carrierConfig.isPresent()) {
        throwMissingField("carrierConfig");
      }
      // Nested carrier checks run before the strings check, so a missing carrierManagerUrl is
      // reported ahead of any missing text.
      validateCarrierConfig(campaignResponse.eligibility, campaignResponse.carrierConfig.get());
    }

    if (requireLocalizedStrings) {
      if (!campaignResponse.localizedStrings.isPresent()) {
        throwMissingField("localizedStrings");
      }
      // Strings are only required for ELIGIBLE, which has already required carrierConfig, so the
      // false fallback is not reached today. A true skipClientNux lets nuxText be absent.
      boolean nuxSkipped = campaignResponse.carrierConfig.isPresent() ?
          campaignResponse.carrierConfig.get().skipClientNux : false;
      validateLocalizedStrings(campaignResponse.eligibility, campaignResponse.localizedStrings.get(), nuxSkipped);
    }

    if (requireLocales && !campaignResponse.localesConfig.isPresent()) {
      throwMissingField("localesConfig");
    }

    return campaignResponse;
  }

  /**
   * Builds a fresh parser each call from the injector's LocaleManager and settings, unlike get,
   * which returns the bound instance.
   */
  public static final CampaignParser create(Injector injector) {
    LocaleManager adConfig = LocaleManager.fromScope(injector);
    SettingsStore campaignStore = ServiceLocator.getSettings(injector);
    return new CampaignParser(adConfig, campaignStore);
  }

  /**
   * Only an ELIGIBLE response must carry carrierManagerUrl; other eligibilities accept a carrier
   * config without it.
   */
  private static void validateCarrierConfig(
      CampaignEligibility eligibility, CarrierConfig carrierConfig) throws CommonRuntimeException {
    boolean requireCarrierManagerUrl;
    switch (eligibility) {
      case ELIGIBLE:
        requireCarrierManagerUrl = true;
        break;
      default:
        requireCarrierManagerUrl = false;
        break;
    }

    if (requireCarrierManagerUrl && !carrierConfig.carrierManagerUrl.isPresent()) {
      throwMissingField("carrierManagerUrl");
    }
  }

  /**
   * For ELIGIBLE, aboutText and leavingInterstitialText are always required and nuxText only when
   * the NUX is not skipped. For example, with nuxSkipped true, a response holding just those two
   * texts passes. Other eligibilities require nothing.
   */
  private static void validateLocalizedStrings(
      CampaignEligibility eligibility, CampaignStrings localizedStrings, boolean nuxSkipped)
      throws CommonRuntimeException {
    boolean requireAboutText;
    boolean requireNuxText;
    boolean requireLeavingInterstitialText;
    switch (eligibility) {
      case ELIGIBLE:
        requireAboutText = true;
        requireNuxText = !nuxSkipped;
        requireLeavingInterstitialText = true;
        break;
      default:
        requireNuxText = requireAboutText = requireLeavingInterstitialText = false;
        break;
    }

    if (requireAboutText && !localizedStrings.aboutText.isPresent()) {
      throwMissingField("aboutText");
    }
    if (requireLeavingInterstitialText && !localizedStrings.leavingInterstitialText.isPresent()) {
      throwMissingField("leavingInterstitialText");
    }

    if (requireNuxText && !localizedStrings.nuxText.isPresent()) {
      throwMissingField("nuxText");
    }
  }

  /**
   * Always throws. Callers rely on that to stop before reading a missing Optional, such as
   * carrierConfig.get() after its presence check.
   */
  private static void throwMissingField(String field) throws CommonRuntimeException {
    throw new CommonRuntimeException("response is invalid. Missing field: " + field);
  }

  /**
   * Looks up the binding for CAMPAIGN_REQUESTER_ID and casts it; no new parser is built here.
   */
  public static final CampaignParser get(Injector injector) {
    return (CampaignParser) BindingDispatcher.getBinding(
        ServiceIds.CAMPAIGN_REQUESTER_ID,
        injector);
  }

  /**
   * The store argument is only handed to ZeroCampaignConfig.fromJson. The writes after validation
   * go to campaignStore instead. A missing eligibility key makes getString throw JSONException
   * before anything is built.
   */
  public CampaignResponse parse(SettingsStore store, JSONObject jsonObject)
      throws CommonRuntimeException, JSONException {
    String eligibility = jsonObject.getString("eligibility");

    JSONObject carrierConfigJson = jsonObject.optJSONObject("carrier_config");
    JSONObject campaignJson = jsonObject.optJSONObject("campaign");
    JSONObject localesConfigJson = jsonObject.optJSONObject("locales_config");
    JSONObject localizedStringsJson = jsonObject.optJSONObject("text_strings");
    JSONObject zeroRateConfigJson = jsonObject.optJSONObject("zero_rate_config");
    JSONObject qpConfigJson = jsonObject.optJSONObject("qp_config");
    JSONObject openPlatformConfigJson = jsonObject.optJSONObject("open_platform_config");
    JSONArray gatekeepersJson = jsonObject.optJSONArray("gatekeepers");
    JSONObject fbaProxyConfigJson = jsonObject.optJSONObject("fba_proxy_config");
    JSONObject v2ConfigJson = jsonObject.optJSONObject("v2_config");
    // optString never returns null for an absent key, so setExtraLoggingData below always gets a
    // string.
    String extra = jsonObject.optString("extra_logging_data");

    // Arguments follow the CampaignResponse constructor order. Each null becomes an absent
    // Optional there.
    CampaignResponse response = new CampaignResponse(
        CampaignEligibility.fromServerValue(eligibility),
        carrierConfigJson == null ? null : CarrierConfig.fromJson(carrierConfigJson),
        campaignJson == null ? null : ZeroCampaignConfig.fromJson(store, campaignJson),
        localesConfigJson == null ? null : LocaleConfig.fromJson(localesConfigJson, adConfig),
        localizedStringsJson == null ? null :
            CampaignStrings.fromJson(localizedStringsJson),
        zeroRateConfigJson == null ? null : DirectUrlFilter.fromJson(zeroRateConfigJson),
        qpConfigJson == null ? null : FbsQPConfig.fromJson(qpConfigJson),
        openPlatformConfigJson == null ?
            null : FbsOpenPlatformConfig.fromJson(openPlatformConfigJson),
        gatekeepersJson == null ? null : GatekeeperConfig.fromJsonArray(gatekeepersJson),
        fbaProxyConfigJson == null ? null : FbaProxyConfig.fromJson(fbaProxyConfigJson),
        v2ConfigJson == null ? null : V2Config.fromJson(v2ConfigJson),
        jsonObject.optString("message"));

    // The return value is ignored; this call matters only for the exception it may throw.
    validateRequired(response);

    // Gatekeeper values are stored whenever the array was sent, whatever the eligibility.
    if (response.gatekeepers.isPresent()) {
      campaignStore.setGatekeeperValues(response.gatekeepers.get().enabledGatekeepers);
    }

    // Validation guarantees these sections only for ELIGIBLE responses.
    if (response.localesConfig.isPresent()) {
      // getLocalesConfig cannot throw here because presence was checked on the line above.
      List supportedLocales = response.getLocalesConfig().getAllLocaleNames();
      campaignStore.setAllLocales(supportedLocales);
    }
    if (response.carrierConfig.isPresent()) {
      campaignStore.setCarrierName(response.carrierConfig.get().carrierName);
    }

    // Each v2 sub-section is written on its own, and absent ones are not written at all.
    if (response.hasV2Config()) {
      V2Config v2Config = response.v2Config.get();
      if (v2Config.searchConfig.isPresent()) {
        campaignStore.setSearchProvider(v2Config.searchConfig.get());
      }
      if (v2Config.uriConfig.isPresent()) {
        campaignStore.setV2Uris(v2Config.uriConfig.get());
      }
      if (v2Config.stickyHeader.isPresent()) {
        campaignStore.setTitleBarConfig(v2Config.stickyHeader.get());
      }
    }
    // Runs on every successful parse, including when extra_logging_data was not sent.
    campaignStore.setExtraLoggingData(extra);

    return response;
  }
}

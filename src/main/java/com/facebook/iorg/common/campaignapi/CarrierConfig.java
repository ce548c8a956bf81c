/*
 * Parses the carrier section of a campaign JSON object into immutable fields: a required carrier
 * name, optional URLs and caption, boolean switches and a country name. Only getCarrierManagerUrl
 * adds behaviour, and it throws when that URL was absent.
 */
package com.facebook.iorg.common.campaignapi;

import com.google.common.base.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carrier-specific information of a campaign.
 *
 * This model object represents: carrier-related information, such as the carrier's
 * name and URLs for various pages.
 */
public class CarrierConfig {
  public final String carrierName;
  public final Optional<String> carrierManagerCaptionOverride;
  public final Optional<String> carrierManagerUrl;
  public final Optional<String> giveFeedbackUrl;
  public final boolean skipClientNux;
  public final boolean proxyWifiTraffic;
  public final boolean clientShouldSendMac;
  public final Optional<String> hUrl;
  public final boolean dataControlEnabled;
  public final boolean hideCarrierTab;
  public final boolean reportServiceIdMismatch;
  /**
   * Unlike the Optional fields, this never holds null: a missing country_name leaves it as the
   * empty string that optString returns.
   */
  public final String countryName;

  private CarrierConfig(
    String carrierName,
    Optional<String> carrierManagerCaptionOverride,
    Optional<String> carrierManagerUrl,
    Optional<String> giveFeedbackUrl,
    boolean skipClientNux,
    boolean proxyWifiTraffic,
    boolean clientShouldSendMac,
    Optional<String> hUrl,
    boolean dataControlEnabled,
    boolean hideCarrierTab,
    boolean reportServiceIdMismatch,
    String countryName) {
    this.carrierName = carrierName;
    this.carrierManagerCaptionOverride = carrierManagerCaptionOverride;
    this.carrierManagerUrl = carrierManagerUrl;
    this.giveFeedbackUrl = giveFeedbackUrl;
    this.skipClientNux = skipClientNux;
    this.proxyWifiTraffic = proxyWifiTraffic;
    this.clientShouldSendMac = clientShouldSendMac;
    this.hUrl = hUrl;
    this.dataControlEnabled = dataControlEnabled;
    this.hideCarrierTab = hideCarrierTab;
    this.reportServiceIdMismatch = reportServiceIdMismatch;
    this.countryName = countryName;
  }

 /**
  * Only carrier_name is required, and getString throws JSONException when it is missing. Optional
  * string keys become Optional.absent() through the null default. Every boolean falls back to
  * false when its key is absent, whether or not the default is written out, as it is for
  * skip_client_nux.
  */
 public static CarrierConfig fromJson(JSONObject service)
     throws JSONException {
   return new CarrierConfig(
       service.getString("carrier_name"),
       Optional.fromNullable(service.optString("carrier_manager_caption_override", null)),
       Optional.fromNullable(service.optString("carrier_manager_url", null)),
       Optional.fromNullable(service.optString("give_feedback_url", null)),
       service.optBoolean("skip_client_nux", false),
       service.optBoolean("proxy_wifi_traffic"),
       service.optBoolean("client_should_send_mac"),
       Optional.fromNullable(service.optString("h_url", null)),
       service.optBoolean("data_control_enabled"),
       service.optBoolean("hide_carrier_tab"),
       service.optBoolean("report_service_id_mismatch"),
       service.optString("country_name"));
 }

 /**
  * Throws RuntimeException when carrier_manager_url was missing, so a caller unsure of it should
  * test carrierManagerUrl.isPresent() first.
  */
 public String getCarrierManagerUrl() {
   if (carrierManagerUrl.isPresent()) {
     return carrierManagerUrl.get();
   } else {
     throw new RuntimeException("carrierManagerUrl is not present");
   }
 }
}

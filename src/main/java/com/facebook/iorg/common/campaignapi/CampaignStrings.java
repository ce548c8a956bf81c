/*
 * Holds optional campaign text and help URLs read from a campaign JSON object. fromJson wraps each
 * key in an Optional, so a missing key gives an absent value rather than an error. The getters for
 * nux, about and leaving-interstitial text and for the two settings URLs turn an absent value into
 * a RuntimeException, so callers should check the Optional field first when a key may be missing.
 * The other four fields have no getter and are read directly.
 */
package com.facebook.iorg.common.campaignapi;

import com.google.common.base.Optional;

import org.json.JSONObject;

/**
 * Campaign-specific strings provided by a campaign configuration, such as the
 * leaving interstitial text, customized NUX text, etc.
 *
 */
public class CampaignStrings {
  public final Optional<String> aboutText;
  public final Optional<String> customizedNuxContinueText;
  public final Optional<String> leavingInterstitialText;
  public final Optional<String> leavingInterstitialTitle;
  public final Optional<String> nuxText;
  public final Optional<String> fbsDisabledOverrideText;
  public final Optional<String> ineligibleInCountryOverrideText;
  public final Optional<String> helpCenterUrl;
  public final Optional<String> reportProblemUrl;

  /**
   * The parameter order differs from the field order: nuxText comes first and aboutText third.
   * Positional calls such as the one in fromJson must follow this list, not the fields.
   */
  private CampaignStrings(
      Optional<String> nuxText,
      Optional<String> customizedNuxContinueText,
      Optional<String> aboutText,
      Optional<String> leavingInterstitialText,
      Optional<String> leavingInterstitialTitle,
      Optional<String> fbsDisabledOverrideText,
      Optional<String> ineligibleInCountryOverrideText,
      Optional<String> helpCenterUrl,
      Optional<String> reportProblemUrl) {
    this.nuxText = nuxText;
    this.customizedNuxContinueText = customizedNuxContinueText;
    this.aboutText = aboutText;
    this.leavingInterstitialText = leavingInterstitialText;
    this.leavingInterstitialTitle = leavingInterstitialTitle;
    this.fbsDisabledOverrideText = fbsDisabledOverrideText;
    this.ineligibleInCountryOverrideText = ineligibleInCountryOverrideText;
    this.helpCenterUrl = helpCenterUrl;
    this.reportProblemUrl = reportProblemUrl;
  }

  /**
   * The null default makes optString return null for a missing key, and fromNullable turns that
   * into Optional.absent(), so absent keys never make parsing throw. The JSON key
   * ineligible_but_in_country_override_text fills ineligibleInCountryOverrideText.
   */
  public static CampaignStrings fromJson(JSONObject service) {
    return new CampaignStrings(
        Optional.fromNullable(service.optString("nux_text", null)),
        Optional.fromNullable(service.optString("customized_nux_continue_text", null)),
        Optional.fromNullable(service.optString("about_text", null)),
        Optional.fromNullable(service.optString("leaving_interstitial_text", null)),
        Optional.fromNullable(service.optString("leaving_interstitial_title", null)),
        Optional.fromNullable(service.optString("fbs_disabled_override_text", null)),
        Optional.fromNullable(service.optString("ineligible_but_in_country_override_text", null)),
        Optional.fromNullable(service.optString("help_center_url", null)),
        Optional.fromNullable(service.optString("report_problem_url", null)));
  }

  public String getNuxText() {
    if (nuxText.isPresent()) {
      return nuxText.get();
    } else {
      throw new RuntimeException("nuxText is not present");
    }
  }

  public String getAboutText() {
    if (aboutText.isPresent()) {
      return aboutText.get();
    } else {
      throw new RuntimeException("aboutText is not present");
    }
  }

  public String getLeavingInterstitialText() {
    if (leavingInterstitialText.isPresent()) {
      return leavingInterstitialText.get();
    } else {
      throw new RuntimeException("leavingInterstitialText is not present");
    }
  }

  /**
   * Backed by helpCenterUrl, which comes from the help_center_url key. It throws when the campaign
   * JSON lacked that key.
   */
  public String getSettingsHelpCenterUrl() {
    if (helpCenterUrl.isPresent()) {
      return helpCenterUrl.get();
    } else {
      throw new RuntimeException("settingsHelpCenterUrl is not present");
    }
  }

  public String getSettingsReportProblemUrl() {
    if (reportProblemUrl.isPresent()) {
      return reportProblemUrl.get();
    } else {
      throw new RuntimeException("settingsReportProblemUrl is not present");
    }
  }
}

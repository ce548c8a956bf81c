/*
 * Holds one parsed campaign response. Each section arrives as a nullable constructor argument and
 * is stored as an Optional, so a section missing from the JSON appears as absent. Callers that
 * know a section exists, for example after the parser has validated an ELIGIBLE response, can use
 * the throwing getters to reach the value directly. The Optional getters let others test presence
 * first. Only the open-platform config can be replaced after construction.
 */
package com.facebook.iorg.common.campaignapi;

import com.google.common.base.Optional;

public class CampaignResponse {

  public final CampaignEligibility eligibility;
  public final Optional<CarrierConfig> carrierConfig;
  public final Optional<ZeroCampaignConfig> campaign;
  public final Optional<LocaleConfig> localesConfig;
  public final Optional<CampaignStrings> localizedStrings;
  public final Optional<DirectUrlFilter> zeroRateConfig;
  public final Optional<FbsQPConfig> qpConfig;
  /**
   * Not final, because setOpenPlatformConfig can swap it. Reads through the two open-platform
   * getters may therefore see different values over time.
   */
  private Optional<FbsOpenPlatformConfig> openPlatformConfig;
  public final Optional<GatekeeperConfig> gatekeepers;
  private final Optional<FbaProxyConfig> fbaProxyConfig;
  public final Optional<V2Config> v2Config;
  public final String message;

  /**
   * eligibility and message are kept as given; every other argument may be null and becomes
   * Optional.absent().
   */
  public CampaignResponse(
      CampaignEligibility eligibility,
      CarrierConfig carrierConfig,
      ZeroCampaignConfig campaign,
      LocaleConfig localesConfig,
      CampaignStrings localizedStrings,
      DirectUrlFilter zeroRateConfig,
      FbsQPConfig qpConfig,
      FbsOpenPlatformConfig openPlatformConfig,
      GatekeeperConfig gatekeepers,
      FbaProxyConfig fbaProxyConfig,
      V2Config v2Config,
      String message) {
    this.eligibility = eligibility;
    this.carrierConfig = Optional.fromNullable(carrierConfig);
    this.campaign = Optional.fromNullable(campaign);
    this.localesConfig = Optional.fromNullable(localesConfig);
    this.localizedStrings = Optional.fromNullable(localizedStrings);
    this.zeroRateConfig = Optional.fromNullable(zeroRateConfig);
    this.qpConfig = Optional.fromNullable(qpConfig);
    this.openPlatformConfig = Optional.fromNullable(openPlatformConfig);
    this.gatekeepers = Optional.fromNullable(gatekeepers);
    this.fbaProxyConfig = Optional.fromNullable(fbaProxyConfig);
    this.v2Config = Optional.fromNullable(v2Config);
    this.message = message;
  }

  /**
   * These unwrap getters throw a RuntimeException naming the section when it is absent, instead of
   * relying on Optional's own exception.
   */
  public CarrierConfig getCarrierConfig() {
    if (!carrierConfig.isPresent()) {
      throw new RuntimeException("carrierConfig is not present");
    }
    return carrierConfig.get();
  }

  /**
   * Takes the Optional itself, so callers pass Optional.absent() to clear the config.
   */
  public void setOpenPlatformConfig(Optional<FbsOpenPlatformConfig> openPlatformConfig) {
    this.openPlatformConfig = openPlatformConfig;
  }

  public ZeroCampaignConfig getCampaign() {
    if (!campaign.isPresent()) {
      throw new RuntimeException("campaign is not present");
    }
    return campaign.get();
  }

  public LocaleConfig getLocalesConfig() {
    if (!localesConfig.isPresent()) {
      throw new RuntimeException("localesConfig is not present");
    }
    return localesConfig.get();
  }

  public CampaignStrings getLocalizedStrings() {
    if (!localizedStrings.isPresent()) {
      throw new RuntimeException("localizedStrings is not present");
    }
    return localizedStrings.get();
  }

  public FbaProxyConfig getFbaProxyConfig() {
    if (!fbaProxyConfig.isPresent()) {
      throw new RuntimeException("fbaProxyConfig is not present");
    }
    return fbaProxyConfig.get();
  }

  /**
   * Lets callers test for the proxy config without catching the exception that getFbaProxyConfig
   * throws.
   */
  public Optional<FbaProxyConfig> getFbaProxyConfigOptional() {
    return fbaProxyConfig;
  }

  public Optional<FbsOpenPlatformConfig> getOpenPlatformConfigOptional() {
    return openPlatformConfig;
  }

  /**
   * Unlike the other unwrap getters, this has no presence check and relies on Optional.get(),
   * which throws IllegalStateException when the config is absent.
   */
  public FbsOpenPlatformConfig getOpenPlatformConfig() {
    return openPlatformConfig.get();
  }

  public Optional<GatekeeperConfig> getGatekeepers() {
    return gatekeepers;
  }

  /**
   * The parser checks this before reading v2Config.get().
   */
  public boolean hasV2Config() {
    return v2Config.isPresent();
  }
}

package com.facebook.iorg.common.campaignapi;

import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.google.common.base.Preconditions;

/**
 * The viewing user's eligibility for a given zero campaign.
 */
public enum CampaignEligibility {
  /**
   * The user is eligible for the campaign.
   */
  ELIGIBLE("eligible"),
  /**
   * The user is in a country with freebasics, but is not eligible for the campaign.
   */
  INELIGIBLE_BUT_IN_COUNTRY("ineligible_but_in_country"),
  /**
   * The user is not in a country with a Freebasics campaign.
   */
  NO_FBS_IN_COUNTRY("no_fbs_in_country");

  /**
   * The string the server sends for this state.
   */
  public final String serverValue;

  private CampaignEligibility(String serverValue) {
   this.serverValue = Preconditions.checkNotNull(serverValue);
 }

 /**
  * Matching is exact and case-sensitive; a null or unknown value throws rather than returning a
  * default.
  */
 public static CampaignEligibility fromServerValue(String value) throws CommonRuntimeException {
   for (CampaignEligibility config : CampaignEligibility.values()) {
     if (config.serverValue.equals(value)) {
       return config;
     }
   }

   throw new CommonRuntimeException("Illegal value for MobileZeroCampaignEligibility: " + value);
 }
}

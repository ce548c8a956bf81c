/*
 * Supplies the carrier account tab of the main screen: the superclass holds the tab's text view,
 * and getFragment builds a web fragment for the carrier manager URL of the campaign passed in.
 */
package com.facebook.iorg.app.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.app.ViewFragmentHolder;
import com.facebook.iorg.app.lib.IorgWebFragment;
import com.facebook.iorg.app.lib.ServiceLaunchOption;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.AppLog;

import java.util.EnumSet;

/** Tab that loads the carrier's manager page */
/* package */ class CarrierAccountFragment extends ViewFragmentHolder {

  final MainFragment parentFragment;
  final CampaignResponse carrierAccount;

  /* package */ CarrierAccountFragment(
      MainFragment parentFragment,TextView textView,
      CampaignResponse carrierAccount) {
    super(textView);
    this.parentFragment = parentFragment;
    this.carrierAccount = carrierAccount;
  }

  @Override
  public Fragment getFragment() {
    String url = carrierAccount.getCarrierConfig().getCarrierManagerUrl();
    AppLog.log("Loading carrierManagerUrl=%s", url);
    // The caption is the campaign's override when present, or else the localized carrier account
    // string filled with the carrier name. MainFragment uses the same rule for the tab label.
    // Upsell is suppressed and proxy passthrough is forced.
    return IorgWebFragment.newInstance(
        url,
        null,
        carrierAccount.getCarrierConfig().carrierManagerCaptionOverride.or(
            parentFragment.getString(
                R.string.iorg_carrier_account, carrierAccount.getCarrierConfig().carrierName)),
            null, // iconUrl
        false,
        EnumSet.of(
            ServiceLaunchOption.SUPPRESS_UPSELL, ServiceLaunchOption.FORCE_PROXY_PASSTHROUGH));
  }

}

/*
 * Dialogs are built ahead of time and kept per feature in pending, so a feature needs showDialog
 * before attachDialog, and attaching uses up the entry. The campaign is read when showDialog runs,
 * not when the dialog is attached.
 */
package com.facebook.iorg.common.upsell.ui.components;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.facebook.R;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ZeroDialogFragment;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.e.ConfirmationListener;
import com.facebook.iorg.common.zero.e.DialogDisplayer;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the zero dialog of a feature: showDialog prepares it with the text and listener,
 * attachDialog puts it on screen. Handed the carrier's name, the text is the campaign's leaving
 * text with that name.
 */
public class UpsellDialog implements DialogDisplayer {
  /**
   * Holds at most one waiting dialog per feature: a second showDialog before attach replaces the
   * first, which is then never shown.
   */
  private final Map<ZeroFeature, ZeroDialogFragment> pending = new EnumMap<>(ZeroFeature.class);
  private final Context context;
  private final CampaignApi campaignApi;

  UpsellDialog(Context context, CampaignApi campaignApi) {
    this.context = context;
    this.campaignApi = campaignApi;
  }

  public static final UpsellDialog create(Injector injector) {
    return new UpsellDialog(ContextProvider.getContext(injector), CampaignApi.lookup(injector));
  }

  @Override
  public void showDialog(ZeroFeature feature, String content, ConfirmationListener listener,
      IorgDialogDisplayContext context, Integer flags) {
    CampaignResponse campaign = campaignApi.isEligible() ? campaignApi.getCurrentCampaign() : null;
    // The text is rewritten only when content equals the carrier name exactly and the campaign has
    // both a carrier config and localized strings; any other content is shown as given. Example:
    // with carrier name C and content C, the text becomes iorg_leaving_free_services formatted
    // with the campaign's leaving text and C.
    if (campaign != null && campaign.carrierConfig.isPresent() && campaign.localizedStrings.isPresent()
        && campaign.getCarrierConfig().carrierName.equals(content)) {
      // this.context is the Context field; the parameter named context is an
      // IorgDialogDisplayContext and is not used for strings.
      content = this.context.getString(R.string.iorg_leaving_free_services,
          campaign.getLocalizedStrings().getLeavingInterstitialText(), content);
    }
    ZeroDialogFragment dialog = ZeroDialogFragment.newInstance(
        new ZeroDialogConfig(null, content, null), null, feature, UpsellDisplayMode.NO_UPSELL);
    // The listener goes on the fragment now, so it is in place whenever the dialog is attached
    // later.
    dialog.setListener(listener);
    pending.put(feature, dialog);
  }

  @Override
  public void attachDialog(ZeroFeature feature, FragmentManager fragmentManager) {
    // remove makes attaching one-shot: a second attach for the same feature, or an attach with no
    // showDialog before it, finds null and does nothing.
    ZeroDialogFragment dialog = pending.remove(feature);
    if (dialog != null) {
      dialog.show(fragmentManager, feature.prefString);
    }
  }
}

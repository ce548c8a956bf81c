/*
 * Confirmation dialog whose title and body come from its arguments and the current campaign.
 * newInstance stores the config's message on top of the base arguments, and onCreate injects the
 * campaign lookup. onCreateView then picks the body: a non-empty message wins, else the campaign's
 * leaving-interstitial text, else an empty string. The confirm and cancel buttons forward to
 * handleConfirm and handleCancel. The three overrides name the open, confirm and cancel events.
 */
package com.facebook.iorg.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.di.FeatureFlags;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.e.BaseZeroDialog;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;

public class ZeroDialogFragment extends BaseZeroDialog {
  /**
   * Injected in onCreate; both text getters read it, so it must be set before onCreateView.
   */
  CampaignApi campaignState;

  public static ZeroDialogFragment newInstance(
      ZeroDialogConfig dialogConfig,
      Object arg,
      ZeroFeature source,
      UpsellDisplayMode dialogHelper) {
    ZeroDialogFragment dialog = new ZeroDialogFragment();
    // Two of the base argument slots are passed as null; only the message is added on top.
    Bundle args =
        BaseZeroDialog
            .buildArguments(
                source,
                null,
                null,
                arg,
                dialogHelper,
                dialogConfig.logParams);
    args.putString("arg_dialog_message", dialogConfig.message);
    dialog.setArguments(args);
    return dialog;
  }

  private String getContentText() {
    Bundle arguments = getArguments();
    // The arguments are not null-checked, so the fragment must be created through newInstance.
    String content = arguments.getString("arg_dialog_message");
    // Example: message "" with an eligible campaign whose leavingInterstitialText is present
    // returns that text. If the campaign is ineligible, has no localized strings or lacks the
    // text, the miss is logged and "" is returned.
    if (StringUtil.isEmpty(content)) {
      if (campaignState.isEligible()) {
        CampaignResponse campaign = campaignState.getCurrentCampaign();
        if (campaign.localizedStrings.isPresent()) {
          com.google.common.base.Optional dialogContentText =
              campaign.getLocalizedStrings().leavingInterstitialText;
          if (dialogContentText.isPresent()) {
            return (String) dialogContentText.get();
          }
        }
      }
      AppLog.log("No content to show in iorg dialog");
      content = "";
    }
    return content;
  }

  private String getTitleText() {
    if (campaignState.isEligible()) {
      CampaignResponse campaign = campaignState.getCurrentCampaign();
      if (campaign.localizedStrings.isPresent()) {
        // orNull turns an absent title into null, the same result as the ineligible case.
        return campaign.getLocalizedStrings().leavingInterstitialTitle.orNull();
      }
    }
    return null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Tapping outside the dialog cancels it.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.iorg_zero_dialog, null);
    assert (view != null);
    String title = getTitleText();
    // With no title, the title view keeps whatever the layout sets.
    if (title != null) {
      TextView titleText = (TextView) view.findViewById(R.id.title);
      titleText.setText(title);
      titleText.setContentDescription(title);
    }
    TextView contentText = (TextView) view.findViewById(R.id.content);
    String content = getContentText();
    contentText.setText(content);
    // The content description mirrors the text, so screen readers speak the same words.
    contentText.setContentDescription(content);

    view.findViewById(R.id.confirm_button).setOnClickListener(new ConfirmClickListener(this));
    view.findViewById(R.id.cancel_button).setOnClickListener(new CancelClickListener(this));

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectFromContext(getContext(), this);
    setStyle(1, R.style.IorgFloatingDialog);

  }

  @Override
  protected String getOpenEventName() {
    return "iorg_zero_dialog_open";
  }

  @Override
  protected String getConfirmEventName() {
    return "iorg_zero_dialog_confirm";
  }

  @Override
  protected String getCancelEventName() {
    return "iorg_zero_dialog_cancel";
  }

  /**
   * With FeatureFlags.ENABLED only campaignState is set from the context's injector; otherwise the
   * registry injects the target by class.
   */
  private static final void injectFromContext(Context context, ZeroDialogFragment target) {
	  if (FeatureFlags.ENABLED) {
	    injectCampaignState(InjectorRegistry.get(context), target);
	  } else {
	    InjectorRegistry.inject(ZeroDialogFragment.class, target, context);
	  }
	}

	public static final void injectCampaignState(Injector injector, ZeroDialogFragment target) {
	  target.campaignState = CampaignApi.lookup(injector);
	}
}

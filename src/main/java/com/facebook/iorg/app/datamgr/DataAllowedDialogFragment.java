/*
 * A ZeroDialogFragment with no upsell, whose arguments combine the feature, the message and the
 * display context. Its listener is not in the arguments; onCreate fetches it from
 * CampaignDialogManager, so a fragment that the system recreates also gets one.
 */
package com.facebook.iorg.app.datamgr;

import android.os.Bundle;

import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.ZeroDialogFragment;
import com.facebook.iorg.common.features.campaign.CampaignDialogManager;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

/**
 * Tells the user that data is now allowed; the answer goes to the CampaignDialogManager's
 * listener.
 */
public class DataAllowedDialogFragment extends ZeroDialogFragment {
  static DataAllowedDialogFragment newInstance(
      ZeroFeature feature, String message, IorgDialogDisplayContext displayContext) {
    DataAllowedDialogFragment dialog = new DataAllowedDialogFragment();
    Bundle args = buildArguments(feature, null, message, null, UpsellDisplayMode.NO_UPSELL, null);
    // Display-context keys are added after the dialog's own keys, so a key present in both takes
    // the display-context value.
    args.putAll(buildArguments(displayContext));
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setListener(CampaignDialogManager.getInstance(InjectorRegistry.get(getContext())).listener);
  }
}

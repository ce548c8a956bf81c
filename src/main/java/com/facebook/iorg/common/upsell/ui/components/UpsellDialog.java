package com.facebook.iorg.common.upsell.ui.components;

import android.support.v4.app.FragmentManager;

import com.facebook.inject.Injector;
import com.facebook.iorg.app.ZeroDialogFragment;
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
 * attachDialog puts it on screen.
 */
public class UpsellDialog implements DialogDisplayer {
  private final Map<ZeroFeature, ZeroDialogFragment> pending = new EnumMap<>(ZeroFeature.class);

  public static final UpsellDialog create(Injector injector) {
    return new UpsellDialog();
  }

  @Override
  public void showDialog(ZeroFeature feature, String content, ConfirmationListener listener,
      IorgDialogDisplayContext context, Integer flags) {
    ZeroDialogFragment dialog = ZeroDialogFragment.newInstance(
        new ZeroDialogConfig(null, content, null), null, feature, UpsellDisplayMode.NO_UPSELL);
    dialog.setListener(listener);
    pending.put(feature, dialog);
  }

  @Override
  public void attachDialog(ZeroFeature feature, FragmentManager fragmentManager) {
    ZeroDialogFragment dialog = pending.remove(feature);
    if (dialog != null) {
      dialog.show(fragmentManager, feature.prefString);
    }
  }
}

/*
 * Builds and shows the zero dialog that asks whether data control may start. The message comes
 * from the app's resources, and the caller's source is both an extra in the dialog config and the
 * fragment's tag. The display context is merged into the dialog's arguments before it is shown,
 * and the listener receives the user's answer.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.facebook.R;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.e.BaseIorgDialog;
import com.facebook.iorg.common.zero.e.ConfirmationListener;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;
import com.google.common.collect.ImmutableMap;

/**
 * Asks the user to let data control (the VPN) start: a zero dialog whose answer goes to the
 * listener.
 */
public class DataControlPermissionPrompter {
  private final Context context;

  DataControlPermissionPrompter(Context context) {
    this.context = context;
  }

  public static DataControlPermissionPrompter create(Injector injector) {
    return new DataControlPermissionPrompter(ContextProvider.getContext(injector));
  }

  public void showPermissionDialog(FragmentManager fragmentManager,
      IorgDialogDisplayContext displayContext, String source, ConfirmationListener listener) {
    // ImmutableMap.of rejects a null value, so source must not be null.
    ZeroDialogFragment dialog = ZeroDialogFragment.newInstance(
        new ZeroDialogConfig(null, context.getString(R.string.iorg_data_control_permission),
            ImmutableMap.of("source", source)),
        null, null, UpsellDisplayMode.NO_UPSELL);
    dialog.getArguments().putAll(BaseIorgDialog.buildArguments(displayContext));
    dialog.setListener(listener);
    dialog.show(fragmentManager, source);
  }
}

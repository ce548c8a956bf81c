/*
 * Shows the data-control permission dialog as soon as the activity's content is set up, then
 * handles the result delivered to onActivityResult. A successful result launches the VPN. Any
 * other result sends a local ACTION_DATA_CONTROL broadcast. The activity finishes in both cases.
 */
package com.facebook.iorg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.DataControlPermissionPrompter;
import com.facebook.iorg.app.IorgIntentFilters;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.vpn.VpnLauncher;

public class IorgDataControlPermissionBootActivity extends BaseIorgActivity {
  DataControlPermissionPrompter dialogHelper;

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public boolean hasAcceptedTerms() {
    return false;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    // Injection must run first, because dialogHelper is filled by injectMembers and is used on the
    // next line.
    InjectorRegistry.inject(IorgDataControlPermissionBootActivity.class, this, this);
    // The dialog is shown in the background display context, under the tag "reallow_on_boot", with
    // a listener that holds this activity.
    dialogHelper.showPermissionDialog(getSupportFragmentManager(), IorgDialogDisplayContext.FROM_BACKGROUND,
        "reallow_on_boot", new BootPermissionDialogListener(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      VpnLauncher.launch(this);
    } else {
      LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IorgIntentFilters.ACTION_DATA_CONTROL));
    }
    // Finishing in both branches makes the activity handle exactly one result.
    finish();
  }

  /**
   * Supplies the prompter that setupContent reads right after it calls InjectorRegistry.inject.
   */
  static void injectMembers(Injector injector, IorgDataControlPermissionBootActivity activity) {
    activity.dialogHelper = DataControlPermissionPrompter.create(injector);
  }
}

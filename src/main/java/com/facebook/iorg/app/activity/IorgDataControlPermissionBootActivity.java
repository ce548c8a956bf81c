package com.facebook.iorg.app.activity;

import android.os.Bundle;

import com.facebook.core.Injection;
import com.facebook.iorg.app.DataControlPermissionPrompter;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

public class IorgDataControlPermissionBootActivity extends IorgBaseActivity {
  DataControlPermissionPrompter dialogHelper;

  @Override
  public boolean isContentScreen() {
    return false;
  }

  @Override
  public boolean isNavigationScreen() {
    return false;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    Injection.injectFields(IorgDataControlPermissionBootActivity.class, this);
    dialogHelper.showPermissionDialog(getSupportFragmentManager(), IorgDialogDisplayContext.FROM_BACKGROUND,
        "reallow_on_boot", new BootPermissionDialogListener(this));
  }
}

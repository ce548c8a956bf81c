package com.facebook.iorg.app.activity;

import android.os.Bundle;
import android.support.v4.app.aa;
import android.support.v4.app.bh;

import com.facebook.ResourceIds;
import com.facebook.ResourceLayouts;
import com.facebook.iorg.app.IorgActionBar;
import com.facebook.iorg.app.fragment.SettingsFragment;
import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.app.lib.ServiceBaseFragment;

public class IorgSettingsActivity extends BaseIorgActivity implements ContainerCallbacks {
  private IorgActionBar actionBar;
  private final aa backStackListener = new SettingsBackStackListener(this);
  private FragmentNavigator navigator;

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    setContentView(ResourceLayouts.iorg_settings_activity);

    navigator = new FragmentNavigator(f(), getString(SettingsFragment.MENU_SETTINGS_BUTTON));

    actionBar = (IorgActionBar) findViewById(ResourceIds.iorg_action_bar);
    actionBar.showBackButton(new SettingsBackClickListener(this));
  }

  @Override
  public void onFragmentSelected(ServiceBaseFragment fragment) {
    navigator.show(fragment);
  }

  @Override
  public boolean hasAcceptedTerms() {
    return true;
  }

  @Override
  protected String getLaunchAction() {
    return ".VIEW_SETTINGS_ACTION";
  }

  @Override
  public void navigateBack() {
    navigator.goBack();
  }

  @Override
  public void navigateForward() {
    actionBar.setTitle(navigator.getTitle());
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public void onBackPressed() {
    if (f().f() > 1) {
      super.onBackPressed();
    } else {
      bh.a(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    f().b(backStackListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    f().a(backStackListener);
    if (f().f() == 0) {
      onFragmentSelected(new SettingsFragment());
    } else {
      navigateForward();
    }
  }
}

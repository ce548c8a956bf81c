/*
 * Shows the settings fragments in a FragmentNavigator stack under an action bar whose back button
 * is always visible. The first resume pushes SettingsFragment; later resumes only refresh the
 * title. The back-stack listener is attached only while resumed. Back pops stacked fragments and,
 * at the base, navigates up to the parent activity.
 */
package com.facebook.iorg.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;

import com.facebook.R;
import com.facebook.iorg.app.IorgActionBar;
import com.facebook.iorg.app.fragment.SettingsFragment;
import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.app.lib.ServiceBaseFragment;

public class IorgSettingsActivity extends BaseIorgActivity implements ContainerCallbacks {
  private IorgActionBar actionBar;
  private final FragmentManager.OnBackStackChangedListener backStackListener = new SettingsBackStackListener(this);
  private FragmentNavigator navigator;

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    setContentView(R.layout.iorg_settings_activity);

    navigator = new FragmentNavigator(getSupportFragmentManager(), getString(SettingsFragment.MENU_SETTINGS_BUTTON));

    actionBar = (IorgActionBar) findViewById(R.id.iorg_action_bar);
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
    // With only the base SettingsFragment left, back leaves through the manifest parent instead of
    // popping to an empty container. For example, a count of 2 pops and a count of 1 navigates up.
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      super.onBackPressed();
    } else {
      NavUtils.navigateUpFromSameTask(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    // An empty stack means first display; otherwise the title is refreshed from the top fragment.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      onFragmentSelected(new SettingsFragment());
    } else {
      navigateForward();
    }
  }
}

/*
 * Builds the signed-in main screen: a row of tab text views above a ViewPager. The free services
 * tab always comes first, and a carrier account tab follows unless the campaign hides it. The tabs
 * list is shared with TabPagerAdapter, which asks each holder for its page, and with
 * TabClickListener, which restyles the tabs and moves the pager. TabPageChangeListener also uses
 * it, clicking the tab for a swiped page. Injection runs at the start of createContentView, so the
 * logger is set before any listener fires.
 */
package com.facebook.iorg.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.ViewFragmentHolder;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.IorgTextView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;

/** Main screen of iorg. */
public class MainFragment extends ServiceBaseFragment {

  /* package */ ViewPager viewPager;
  /* package */ ArrayList<ViewFragmentHolder> tabs;
  /* package */ MetadataLogger accountManager;

  private ViewFragmentHolder carrierTab;
  /* package */ int carrierTabIndex;

  public static final int APP_NAME = R.string.iorg_app_name;



  @Override protected boolean requiresSignIn() {
    return true;
  }

  @Override public String getLogTag() {
    return MainFragment.class.getSimpleName();
  }

  @Override public String getTitle() {
    return getString(APP_NAME);
  }

  /** Injects dependencies, directly or through the registry. */
  private static final void inject(Context context, MainFragment instance) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, instance);
    } else {
      InjectorRegistry.inject(MainFragment.class, instance, context);
    }
  }

  private IorgTextView createTabView(LayoutInflater inflater, LinearLayout tabsSection) {
    return (IorgTextView) inflater.inflate(R.layout.iorg_tab, tabsSection, false);
  }

  @Override
  public View createContentView(final LayoutInflater inflater, ViewGroup root, Bundle savedState) {
    inject(getContext(), this);
    View mainFragmentView = inflater.inflate(R.layout.iorg_main_fragment, null);
    assert mainFragmentView != null;

    tabs = Lists.newArrayList();

    LinearLayout tabsSection = (LinearLayout) mainFragmentView.findViewById(R.id.tabs_section);

    // Setup the free services tab
    addTab(
        new FreeServicesTabHolder(this, createTabView(inflater, tabsSection)),
        tabsSection,
        getString(R.string.iorg_free_services),
        R.id.iorg_free_services_tab);

    // Setup the carrier account tab
    CampaignResponse account = getPrefs().getCurrentCampaign();
    // The carrier tab is added with an empty label and named right after, using the campaign's
    // caption override or the localized carrier account string with the carrier name.
    if (!account.getCarrierConfig().hideCarrierTab) {
      carrierTab = new CarrierAccountFragment(this, createTabView(inflater, tabsSection), account);
      addTab(carrierTab, tabsSection, "", R.id.iorg_carrier_account_tab);
      // With only the free services tab before it, this index is 1. TabPageChangeListener compares
      // selected positions against it.
      carrierTabIndex = tabs.size() - 1;
      String carrierAccountTabName = account.getCarrierConfig().carrierManagerCaptionOverride.or(
          getString(R.string.iorg_carrier_account, account.getCarrierConfig().carrierName));
      carrierTab.textView.setText(carrierAccountTabName);
      carrierTab.textView.setContentDescription(carrierAccountTabName);
    }

    // Setup viewpager
    viewPager = (ViewPager) mainFragmentView.findViewById(R.id.iorg_view_pager);
    // The adapter and page listener both read tabs, so every tab is added before the pager is set
    // up.
    viewPager.setAdapter(new TabPagerAdapter(this, getChildFragmentManager()));
    viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

    // Set default tab to selected.
    Preconditions.checkState(!tabs.isEmpty());
    // The free services tab sits at index 0, so the screen opens with it styled as selected,
    // matching the pager's first page.
    ViewFragmentHolder initialTab = tabs.get(0);
    selectTab(initialTab.textView);
    return mainFragmentView;
  }

  /** Add a tab to the tab section. */
  private void addTab(
        ViewFragmentHolder tab, LinearLayout tabsSection, String label, int itemId) {
    TextView tabView = tab.textView;
    tabView.setText(label);
    tabView.setId(itemId);
    tabView.setContentDescription(label);
    // The position is the tab's index before it is added, so the first tab gets 0 and the carrier
    // tab 1, matching the pager's page order.
    final int position = tabs.size();
    tabView.setOnClickListener(new TabClickListener(this, position));
    tabs.add(tab);
    tabsSection.addView(tabView);
  }

  /** Visually set the selected tab and unselect others. */
  /* package */ void selectTab(View tabView) {
    int size = tabs.size();
    for (int i = 0; i < size; i++) {
      TextView tabBtn = tabs.get(i).textView;
      // Tabs are matched by view identity: only the passed view gets the selected background and
      // purple text, and every other tab is reset.
      if (tabBtn == tabView) {
        tabBtn.setBackgroundResource(R.drawable.iorg_tab_bg);

        Resources res = getResources();
        tabBtn.setTextColor(res.getColor(R.color.iorg_purple));
      } else {
        tabBtn.setBackgroundResource(R.drawable.iorg_generic_row_background);

        Resources res = getResources();
        tabBtn.setTextColor(res.getColor(R.color.iorg_dialog_dark_text));
      }
    }
  }

  @Override
  public boolean shouldShowToolbar() {
    int currentItem = viewPager.getCurrentItem();
    // performClick on tab 0 runs TabClickListener, which restyles the tabs and moves the pager to
    // page 0. In that case false is returned instead of the superclass result.
    if (currentItem != 0) {
      // Go to the first tab when clicking the back button instead of closing the app.
      tabs.get(0).textView.performClick();
      return false;
    } else {
      return super.shouldShowToolbar();
    }
  }

  /** Injects dependencies into this fragment. */
  public static final void injectMembers(Injector injector, MainFragment instance) {
    // Only the metadata logger is injected here; TabPageChangeListener uses it to log carrier tab
    // openings.
    instance.accountManager = ServiceLocator.getMetadataLogger(injector);
  }
}

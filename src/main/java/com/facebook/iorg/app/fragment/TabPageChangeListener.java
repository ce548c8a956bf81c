/*
 * Keeps the tab row in step with swipes. When a page is selected, it logs a carrier tab opening if
 * the position equals MainFragment's carrier index, then clicks the tab at that position.
 */
package com.facebook.iorg.app.fragment;

import android.support.v4.view.ViewPager;

import com.facebook.iorg.common.IorgEvent;

/** This underlies the swipe between tabs. */
/* package */ class TabPageChangeListener implements ViewPager.OnPageChangeListener {

  final MainFragment parentFragment;

  /* package */ TabPageChangeListener(MainFragment parentFragment) {
    this.parentFragment = parentFragment;
  }

  @Override
  public void onPageSelected(int position) {
    if (position == parentFragment.carrierTabIndex) {
      parentFragment.accountManager.logEvent(IorgEvent.USER_OPENED_CARRIER_TAB);
    }
    // The click runs TabClickListener, which restyles the tabs and sets the pager to the page that
    // is already selected.
    parentFragment.tabs.get(position).textView.performClick();
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    // no-op
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // no-op
  }
}

package com.facebook.iorg.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/** Fragment pager adapter for swiping between free services and carrier account views */
/* package */ class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

  final MainFragment parentFragment;

  /* package */ TabPagerAdapter(MainFragment parentFragment, FragmentManager fm) {
    super(fm);
    this.parentFragment = parentFragment;
  }

  @Override
  public Fragment getItem(int position) {
    // Positions map one to one onto parentFragment.tabs, so the adapter depends on that list being
    // filled before the pager is given this adapter.
    return parentFragment.tabs.get(position).getFragment();
  }

  @Override
  public int getCount() {
    // The count is read live from the list; adding tabs after setAdapter would change it without
    // the pager being notified.
    return parentFragment.tabs.size();
  }

}

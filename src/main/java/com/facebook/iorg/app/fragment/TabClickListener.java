package com.facebook.iorg.app.fragment;

import android.view.View;

/** Listener for clicks on tabs textviews, selects the clicked tab */
/* package */ class TabClickListener implements View.OnClickListener {

  final MainFragment parentFragment;
  final int tabIndex;

  /* package */ TabClickListener(MainFragment parentFragment, int tabIndex) {
    this.parentFragment = parentFragment;
    this.tabIndex = tabIndex;
  }

  @Override
  public void onClick(View v) {
    // Styling comes first, then the pager moves. Setting the pager's current item again fires
    // onPageSelected only when the item really changes, so this does not loop.
    parentFragment.selectTab(v);
    parentFragment.viewPager.setCurrentItem(tabIndex);
  }
}

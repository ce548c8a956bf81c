package com.facebook.iorg.app.fragment;

import android.view.View;

import com.facebook.iorg.app.lib.EmptyListener;

/** Callback for when the list of pages becomes empty. */
/* package */ class EmptyStateCallback implements EmptyListener {

  final SavedPagesFragment fragment;

  /* package */ EmptyStateCallback(SavedPagesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEmpty() {
    // This mirrors the size 0 branch in SavedPagesFragment.showPages, for when the list empties
    // after it was first shown.
    fragment.listView.setVisibility(View.GONE);
    fragment.emptyView.setVisibility(View.VISIBLE);
  }
}

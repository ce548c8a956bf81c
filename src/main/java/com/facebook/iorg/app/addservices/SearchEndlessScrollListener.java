/*
 * Loads the next page of the current query when the list scrolls near its end.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.EndlessScrollListener;

class SearchEndlessScrollListener extends EndlessScrollListener {
  final AddServicesFragment fragment;

  SearchEndlessScrollListener(AddServicesFragment fragment, int visibleThreshold, int startPage) {
    super(visibleThreshold, startPage);
    this.fragment = fragment;
  }

  @Override
  public void onLoadMore(int page, int totalItemsCount) {
    // hasMore is false while a request is in flight and after the last page, so this blocks both
    // duplicate and surplus requests. The offset comes from the fragment, not from the page
    // number.
    if (fragment.hasMore) {
      fragment.search(fragment.searchText.getText().toString(), fragment.offset);
    }
  }
}

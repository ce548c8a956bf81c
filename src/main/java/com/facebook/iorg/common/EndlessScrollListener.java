/*
 * Infers pages from growth in totalItemCount: a load stays pending until the count grows, and that
 * growth advances the page.
 */
package com.facebook.iorg.common;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold items of its end.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
  private final int visibleThreshold;
  private final int startPage;
  private int currentPage;
  private int previousTotalItemCount;
  private boolean loading = true;

  public EndlessScrollListener(int visibleThreshold, int startPage) {
    this.visibleThreshold = visibleThreshold;
    this.startPage = startPage;
    this.currentPage = startPage;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // A shorter list is a new one: start counting pages again.
    if (totalItemCount < previousTotalItemCount) {
      currentPage = startPage;
      previousTotalItemCount = totalItemCount;
      // An empty list waits for items, while a shorter non-empty one may ask for more at once.
      loading = totalItemCount == 0;
    }
    // For example, with startPage 0 and threshold 5, the first 20 items end loading and set the
    // page to 1; then, with items 10 to 15 visible, 10 + 6 + 5 >= 20 calls onLoadMore(2, 20).
    if (loading && totalItemCount > previousTotalItemCount) {
      loading = false;
      previousTotalItemCount = totalItemCount;
      currentPage++;
    }
    if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
      loading = true;
      onLoadMore(currentPage + 1, totalItemCount);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  public abstract void onLoadMore(int page, int totalItemsCount);
}

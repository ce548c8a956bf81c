/*
 * Receives the search future's result on the thread that completed it. It updates the fragment's
 * paging state, then hands off to the UI thread through showResults or onSearchFailed.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.util.AppLog;
import com.google.common.util.concurrent.FutureCallback;

class SearchResultCallback implements FutureCallback<ServiceSearchResult> {
  final AddServicesFragment fragment;
  /**
   * This holds the offset the request was made with, not a page index.
   */
  final int page;
  final String query;

  SearchResultCallback(AddServicesFragment fragment, int page, String query) {
    this.fragment = fragment;
    this.page = page;
    this.query = query;
  }

  @Override
  public void onSuccess(ServiceSearchResult result) {
    // A fragment that is no longer added gets no state changes and no UI work.
    if (!fragment.isAdded()) {
      return;
    }

    // For example, with total 45, page 40 and 5 services, 45 > 45 is false, so scrolling stops;
    // with 20 services at page 0, 45 > 20 leaves it true.
    fragment.hasMore = result.total > (page + result.services.size());
    fragment.offset += result.services.size();
    fragment.showResults(result.services, query, page);
  }

  @Override
  public void onFailure(Throwable t) {
    if (!fragment.isAdded()) {
      return;
    }

    AppLog.logError(t, "Error running search");
    // A failure ends paging for this query until a new search from offset 0 is started.
    fragment.hasMore = false;
    fragment.onSearchFailed();
  }
}

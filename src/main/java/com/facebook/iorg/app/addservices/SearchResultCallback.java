package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.util.AppLog;
import com.google.a.g.a.z;

class SearchResultCallback implements z<ServiceSearchResult> {
  final AddServicesFragment fragment;
  final int page;
  final String query;

  SearchResultCallback(AddServicesFragment fragment, int page, String query) {
    this.fragment = fragment;
    this.page = page;
    this.query = query;
  }

  @Override
  public void a(ServiceSearchResult result) {
    // Results arriving after the fragment is detached are dropped.
    if (!fragment.o()) {
      return;
    }

    // More pages remain while the total exceeds what has been fetched; e.g. page 20 with 20
    // results of total 45 gives 40 < 45, so true.
    fragment.hasMore = result.total > (page + result.services.size());
    fragment.offset += result.services.size();
    fragment.showResults(result.services, query, page);
  }

  @Override
  public void a(Throwable t) {
    if (!fragment.o()) {
      return;
    }

    AppLog.logError(t, "Error running search");
    fragment.hasMore = false;
    fragment.onSearchFailed();
  }
}

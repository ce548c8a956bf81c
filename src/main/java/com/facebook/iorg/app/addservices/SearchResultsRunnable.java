/*
 * Applies one page of search results on the UI thread. An empty first page replaces the list with
 * a no-results message. Otherwise the first page gets a header and replaces the rows, while later
 * pages are appended. Services already in the current campaign are skipped in both cases.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.iorg.app.lib.ServiceAction;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SearchResultsRunnable implements Runnable {
  final AddServicesFragment fragment;
  final int page;
  final List<IorgFreeService> services;
  final String query;

  SearchResultsRunnable(AddServicesFragment fragment, int page, List<IorgFreeService> services,
      String query) {
    this.fragment = fragment;
    this.page = page;
    this.services = services;
    this.query = query;
  }

  @Override
  public void run() {
    fragment.servicesAdapter.removeLoadingItem();

    // Only the first page can show the no-results view; an empty later page just appends nothing.
    if (page == 0 && services.isEmpty()) {
      // Both a null and an empty query count as "no query" here, whereas the header below treats
      // only null that way.
      String noResultText = StringUtil.isEmpty(query) ?
          fragment.getString(R.string.iorg_search_no_services_available) :
          fragment.getString(R.string.iorg_search_no_results, query);
      fragment.noResultsView.setText(
          noResultText.toUpperCase(fragment.searchInProgress.getLocale()));
      fragment.noResultsView.setVisibility(View.VISIBLE);
      fragment.servicesList.setVisibility(View.GONE);
    } else {
      ImmutableList.Builder itemsList = new ImmutableList.Builder();
      // Only a null query, as sent from onStart, gets the "add more services" title; any typed
      // text, even empty, gets the search-results title.
      if (page == 0) {
        String headerText = query == null ?
            fragment.getString(R.string.iorg_add_more_services_section_title) :
            fragment.getString(R.string.iorg_search_results_section_title);
        itemsList.add(fragment.headerFactory.createHeaderItem(headerText, null));
      }

      // Skip services that are already added
      Set<IorgFreeService> freeServices =
          new HashSet<IorgFreeService>(
            fragment.viewerInfo.getCurrentCampaign().getCampaign().getFreeServices());
      for (IorgFreeService service : services) {
        if (!freeServices.contains(service)) {
          itemsList.add(fragment.freeServiceSource.createRow(service, ServiceAction.ADD));
        }
      }

      // setItems replaces the whole list on the first page, and addItems appends later pages after
      // the existing rows.
      if (page == 0) {
        fragment.servicesAdapter.setItems(itemsList.build());
      } else {
        fragment.servicesAdapter.addItems(itemsList.build());
      }
    }
  }
}

/*
 * Runnable that rebuilds its owning FreeServicesFragment's service list from the current campaign
 * and then reveals the list. It picks one layout: a most-used section first when usage history
 * exists, else an on-top section, else a plain list of all services. It then passes any categories
 * that still have services, along with the rows, to buildCategoryRows. Finally it swaps the rows
 * into the adapter and hides the progress bar.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

import com.facebook.R;
import com.facebook.iorg.common.ServiceUsageTracker;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.campaignapi.IorgCategory;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.campaignapi.ZeroCampaignConfig;
import com.google.common.collect.ImmutableList;

class ServiceListUpdater implements Runnable {
  final FreeServicesFragment owner;

  ServiceListUpdater(FreeServicesFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    CampaignResponse response =
        owner.freeServicesManager.getCurrentCampaign();
    // Without a campaign nothing changes: the progress bar and list keep their current visibility.
    if (!response.campaign.isPresent()) {
      return;
    }

    ZeroCampaignConfig zeroConfig =
        response.getCampaign();
    ImmutableList<IorgFreeService> allServices =
        zeroConfig.getFreeServices();
    // Most-used services come from usage tracking. When there are any, they form the first section
    // under the most-used title and the rest go under the more-services title.
    ImmutableList<IorgFreeService> recent =
        owner.campaignUsageTracker.getMostUsedServices(
            allServices);
    ImmutableList<AdapterItem> rows;
    ImmutableList<IorgCategory> categories = zeroConfig.getCategories();
    if (!recent.isEmpty()) {
      rows =
          owner.buildSections(
              allServices,
              recent,
              owner.getString(R.string.iorg_most_used_services_title),
              owner.getString(R.string.iorg_more_free_services_title));
    } else {
      // Used when nothing has been used yet: services flagged to appear on top, shown in the same
      // two-section layout.
      ImmutableList<IorgFreeService> ads =
          owner.campaignUsageTracker.getOnTopServices(
              allServices);
      if (!ads.isEmpty()) {
        rows =
            owner.buildSections(
                allServices,
                ads,
                owner.getString(R.string.iorg_on_top_services_title),
                owner.getString(R.string.iorg_more_free_services_title));
      } else {
        // With neither list available, the services are shown as one plain section.
        rows =
          owner.createServiceRows(allServices);
      }
    }

    // Add category rows to the list
    ImmutableList<IorgCategory> visibleCategories =
        ServiceUsageTracker.filterCategories(
            categories,
            allServices);
    // Only categories that filterCategories keeps for these services get rows; with none left, the
    // service rows stay unchanged.
    if (!visibleCategories.isEmpty()) {
      rows = owner.buildCategoryRows(visibleCategories, rows);
    }

    // This touches views, so it must run on the main thread, since Android allows view changes
    // only there.
    owner.servicesAdapter.setItems(rows);
    owner.progressBar.setVisibility(View.GONE);
    owner.listView.setVisibility(View.VISIBLE);
  }
}

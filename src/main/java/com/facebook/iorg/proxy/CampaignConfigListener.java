/*
 * Callback that FreeServiceManager registers on the campaign; each change to the services replaces
 * the manager's free-service list in full.
 */
package com.facebook.iorg.proxy;

import com.facebook.iorg.common.campaignapi.ServicesListener;
import com.google.common.collect.ImmutableList;

class CampaignConfigListener implements ServicesListener {

  final FreeServiceManager owner;

  CampaignConfigListener(FreeServiceManager owner) {
    this.owner = owner;
  }

  @Override
  public void onServicesChanged(ImmutableList services) {
    owner.config = services;
  }
}

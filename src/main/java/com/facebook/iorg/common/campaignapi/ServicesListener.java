package com.facebook.iorg.common.campaignapi;

import com.google.common.collect.ImmutableList;

/**
 * An interface to notify classes when the services configuration information is updated
 */
public interface ServicesListener {
  /**
   * Indicates a change in the free services.
   *
   * @param newServices the new services
   */
  public void onServicesChanged(ImmutableList<IorgFreeService> newServices);
}

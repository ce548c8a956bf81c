/*
 * Callback that receives the free service whose card the user tapped.
 */
package com.facebook.iorg.app.lib;

import com.facebook.iorg.common.campaignapi.IorgFreeService;

public interface FreeServiceSelectListener {

  public void onServiceSelected(IorgFreeService service);
}

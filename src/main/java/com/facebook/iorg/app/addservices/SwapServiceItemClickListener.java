/*
 * Handles a tap on a service row in RemoveServicesDialog. The tapped service becomes the one to
 * remove and the held service the one to add, and a SwapServiceDialog opens for that pair. The
 * dialog's shared dismissed flag limits this to one open swap dialog at a time.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;
import android.widget.AdapterView;

import com.facebook.iorg.app.lib.FreeServiceRow;
import com.facebook.iorg.common.campaignapi.FbsOpenPlatformConfig;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.base.Preconditions;

class SwapServiceItemClickListener implements AdapterView.OnItemClickListener {
  final RemoveServicesDialog fragment;
  final IorgFreeService service;
  final FbsOpenPlatformConfig config;

  SwapServiceItemClickListener(RemoveServicesDialog fragment, IorgFreeService service,
      FbsOpenPlatformConfig config) {
    this.fragment = fragment;
    this.service = service;
    this.config = config;
  }

  @Override
  public void onItemClick(AdapterView<?> l, View v, int position, long id) {
    // Only process one click callback per dialog.
    if (fragment.dismissed.getAndSet(true)) {
      return;
    }

    FreeServiceRow row = Preconditions.checkNotNull((FreeServiceRow) l.getItemAtPosition(position));
    IorgFreeService serviceToRemove = row.getService();
    // Arguments are given in the order: activity, service to remove (the tapped row), service to
    // add, config.
    SwapServiceDialog dialogFragment = SwapServiceDialog.newInstance(
        fragment.getActivity(),
        serviceToRemove,
        service,
        config);
    dialogFragment.show(fragment.getFragmentManager(), "iorg_swap_service_confirmation");
    dialogFragment.dismissListeners.add(new ZeroSwapDismissListener(this));
  }
}

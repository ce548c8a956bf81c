/*
 * Opens AddServiceDialog for a tapped service row, passing the campaign's open-platform config so
 * the dialog can choose between adding, swapping and refusing.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;
import android.widget.AdapterView;

import com.facebook.iorg.app.lib.FreeServiceRow;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.base.Preconditions;

class SearchServiceItemClickListener implements AdapterView.OnItemClickListener {
  final AddServicesFragment fragment;

  SearchServiceItemClickListener(AddServicesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> l, View v, int position, long id) {
    // Ignore clicks while a confirmation dialog is showing.
    if (fragment.dialogShowing) {
      return;
    }

    // The row must be non-null; this fails fast otherwise.
    FreeServiceRow row = Preconditions.checkNotNull((FreeServiceRow) l.getItemAtPosition(position));
    IorgFreeService service = row.getService();
    AddServiceDialog dialogFragment =
        AddServiceDialog.newInstance(
            service,
            fragment.viewerInfo.getCurrentCampaign().getOpenPlatformConfigOptional().orNull());
    dialogFragment.show(fragment.getFragmentManager(), "iorg_add_service_confirmation");
    // Set after show and cleared by the listener registered next, so rapid taps open at most one
    // dialog.
    fragment.dialogShowing = true;
    dialogFragment.dismissListeners.add(new ZeroDialogDismissListener(this));
  }
}

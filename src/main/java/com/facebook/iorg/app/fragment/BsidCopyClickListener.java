/*
 * Copies a BSID string to the system clipboard on click and confirms with a short toast.
 */
package com.facebook.iorg.app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class BsidCopyClickListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;
  final String bsid;

  BsidCopyClickListener(IorgInternalSettingsFragment fragment, String bsid) {
    this.fragment = fragment;
    this.bsid = bsid;
  }

  @Override
  public void onClick(View v) {
   final ClipboardManager clipboard =
      (ClipboardManager) (fragment.getContext().getSystemService(fragment.getContext().CLIPBOARD_SERVICE));
    // The label "bsid" only describes the clip; the copied text is the value captured in the
    // constructor, not one read at click time.
    clipboard.setPrimaryClip(ClipData.newPlainText("bsid", bsid));
    Toast.makeText(fragment.getContext(), "Copied BSID to clipboard.", Toast.LENGTH_SHORT).show();
  }
}

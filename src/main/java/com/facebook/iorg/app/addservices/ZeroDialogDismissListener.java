/*
 * Clears the search fragment's dialogShowing flag when the add-service dialog reports an event, so
 * list taps work again.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.zero.dialog.ZeroDialogEvent;
import com.facebook.iorg.common.zero.dialog.ZeroDialogListener;

class ZeroDialogDismissListener implements ZeroDialogListener {
  /**
   * Holds the click listener, not the fragment; the fragment is reached through its own fragment
   * field.
   */
  final SearchServiceItemClickListener fragment;

  ZeroDialogDismissListener(SearchServiceItemClickListener fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDialogEvent(ZeroDialogEvent zeroDialogEvent) {
    fragment.fragment.dialogShowing = false;
  }
}

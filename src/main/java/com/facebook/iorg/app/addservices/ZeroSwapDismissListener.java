/*
 * Resets the remove dialog's dismissed flag when the swap dialog reports an event, so another row
 * can be chosen.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.zero.dialog.ZeroDialogEvent;
import com.facebook.iorg.common.zero.dialog.ZeroDialogListener;

class ZeroSwapDismissListener implements ZeroDialogListener {
  final SwapServiceItemClickListener owner;

  ZeroSwapDismissListener(SwapServiceItemClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onDialogEvent(ZeroDialogEvent zeroDialogEvent) {
    owner.fragment.dismissed.set(false);
  }
}

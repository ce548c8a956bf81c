/*
 * Registered in BaseIorgDialog.dismissListeners and called after the fragment's own dismissal.
 */
package com.facebook.iorg.common.zero.dialog;

/**
 * Told when a dialog is dismissed.
 */
public interface ZeroDialogListener {
  void onDialogEvent(ZeroDialogEvent zeroDialogEvent);
}

/*
 * Carries only the dismissed fragment; BaseIorgDialog makes a new one for each listener on each
 * dismissal.
 */
package com.facebook.iorg.common.zero.dialog;

import android.support.v4.app.DialogFragment;

/**
 * A dialog's dismissal, handed to its ZeroDialogListeners.
 */
public class ZeroDialogEvent {
  public final DialogFragment dialog;

  public ZeroDialogEvent(DialogFragment dialog) {
    this.dialog = dialog;
  }
}

/*
 * arg is the value stored under arg_dialog_arg, and it may be null.
 */
package com.facebook.iorg.common.zero.e;

/**
 * Told the user's answer to a zero dialog, with the dialog's argument.
 */
public interface ConfirmationListener {
  void onConfirm(Object arg);

  void onCancel(Object arg);
}

/*
 * The two answers a zero dialog can give, carried by DialogResultEvent.
 */
package com.facebook.iorg.common.zero.dialog.events;

public enum DialogResult {
  CONFIRM,
  CANCEL
}

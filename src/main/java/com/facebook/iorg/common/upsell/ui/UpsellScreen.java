/*
 * Steps in order; UpsellDialogFragment only moves forward through them, and a failed fetch jumps
 * straight to BUY_RESULT.
 */
package com.facebook.iorg.common.upsell.ui;

/**
 * The steps of the promo upsell dialog.
 */
public enum UpsellScreen {
  FETCH_UPSELL,
  BUY_CONFIRM,
  BUY_RESULT
}

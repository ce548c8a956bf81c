/*
 * BaseZeroDialog.buildArguments stores this in a zero dialog's arguments.
 */
package com.facebook.iorg.common.zero.constants;

/**
 * What brought a zero dialog up: a plain confirmation (NO_UPSELL), a promo upsell, or unknown.
 */
public enum UpsellDisplayMode {
  UNKNOWN,
  NO_UPSELL,
  UPSELL
}

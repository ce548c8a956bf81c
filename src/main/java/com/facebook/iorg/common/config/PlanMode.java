/*
 * Defines two plan modes, each tagged with a string key, with lookups by position and by key.
 */
package com.facebook.iorg.common.config;

public enum PlanMode {
  FREE("free_mode"),
  PAID("paid_mode");

  private static final PlanMode[] ALL_MODES = PlanMode.values();

  public final String mode;

  PlanMode(String mode) {
    this.mode = mode;
  }

  /**
   * An index past the end falls back to FREE.
   */
  public static PlanMode fromOrdinal(int ordinal) {
    return ordinal >= ALL_MODES.length ? FREE : ALL_MODES[ordinal];
  }

  /**
   * Returns null when no key matches exactly, including for a null argument.
   */
  public static PlanMode fromMode(String mode) {
    for (PlanMode planMode : ALL_MODES) {
      if (planMode.mode.equals(mode)) {
        return planMode;
      }
    }

    return null;
  }
}

/*
 * ENABLED is assigned in a static block, so it is not a compile-time constant.
 */
package com.facebook.di;

public final class FeatureFlags {
  public static final boolean ENABLED;

  static {
    ENABLED = true;
  }
}

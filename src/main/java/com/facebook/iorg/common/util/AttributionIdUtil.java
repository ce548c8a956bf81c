/*
 * Always answers Optional.absent() and never reads the context it is given, so any caller has to
 * handle the case where there is no id.
 */
package com.facebook.iorg.common.util;

import android.content.Context;

import com.google.common.base.Optional;

/**
 * Stand-in: the attribution id is shared by another of the maker's apps, which is not available
 * here, so there is never one to read.
 */
public final class AttributionIdUtil {
  private AttributionIdUtil() {
  }

  public static Optional<String> getAttributionId(Context context) {
    return Optional.absent();
  }
}

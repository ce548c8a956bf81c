/*
 * Maps features to and from their lowercase names.
 */
package com.facebook.iorg.common.zero.feature;

import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

/**
 * The features that a zero-rating dialog or upsell guards; prefString is the feature's name in
 * the campaign's enabled_ui_features.
 */
public enum ZeroFeature {
  IORG_EXTERNAL_URL,
  FBS_OPEN_PLATFORM,
  FBS_SYSTEM_NOTIFICATIONS,
  NATIVE_UPSELL_INTERSTITIAL,
  USSD_UPSELL_INTERSTITIAL,
  IORG_BACKGROUND_EXTERNAL_URL_STATUS,
  IORG_BACKGROUND_EXTERNAL_URL_PROMPT,
  UNKNOWN;

  public final String prefString = name().toLowerCase(Locale.US);

  /** The leaving-for-external-URL warning is shown whatever the campaign enables. */
  public static Set<ZeroFeature> alwaysEnabledKeys() {
    // Builds a new immutable set on every call.
    return Sets.immutableEnumSet(IORG_EXTERNAL_URL);
  }

  /** The feature named prefString, or UNKNOWN. */
  public static ZeroFeature fromString(String prefString) {
    // A linear, case-sensitive scan: "IORG_EXTERNAL_URL" and null both give UNKNOWN, as does
    // "unknown" itself.
    for (ZeroFeature feature : values()) {
      if (feature.prefString.equals(prefString)) {
        return feature;
      }
    }
    return UNKNOWN;
  }
}

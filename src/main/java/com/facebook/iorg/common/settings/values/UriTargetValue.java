/*
 * Settings event pairing a Uri with the PlanMode it targets; both fields are fixed at
 * construction.
 */
package com.facebook.iorg.common.settings.values;

import android.net.Uri;

import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.settings.SettingsValue;

public class UriTargetValue extends SettingsValue {
  public final Uri uri;
  public final PlanMode target;

  public UriTargetValue(Uri uri, PlanMode target) {
    this.uri = uri;
    this.target = target;
  }
}

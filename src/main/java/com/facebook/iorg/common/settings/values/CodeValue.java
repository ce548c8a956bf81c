/*
 * Settings event carrying one integer code, fixed at construction.
 */
package com.facebook.iorg.common.settings.values;

import com.facebook.iorg.common.settings.SettingsValue;

public class CodeValue extends SettingsValue {
  public final int code;

  public CodeValue(int code) {
    this.code = code;
  }
}

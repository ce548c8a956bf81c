/*
 * Immutable value holding display settings: title bar and omnibar visibility, a label and value
 * pair, back arrow and paid styling. Equality and hashing cover all six fields, and a null label
 * or value equals only null.
 */
package com.facebook.iorg.app.fbs2.model;

public class ConfigModel {
  public final boolean hideTitleBar;
  public final boolean hideOmnibar;
  public final String label;
  public final String value;
  public final boolean showBackArrow;
  public final boolean usePaidStyle;

  public ConfigModel(
      boolean hideTitleBar,
      boolean hideOmnibar,
      String label,
      String value,
      boolean showBackArrow,
      boolean usePaidStyle) {
    this.hideTitleBar = hideTitleBar;
    this.hideOmnibar = hideOmnibar;
    this.label = label;
    this.value = value;
    this.showBackArrow = showBackArrow;
    this.usePaidStyle = usePaidStyle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Comparing getClass means an instance of a subclass never equals a ConfigModel.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ConfigModel that = (ConfigModel) o;

    if (hideTitleBar != that.hideTitleBar) {
      return false;
    }

    if (hideOmnibar != that.hideOmnibar) {
      return false;
    }

    if (showBackArrow != that.showBackArrow) {
      return false;
    }

    if (usePaidStyle != that.usePaidStyle) {
      return false;
    }

    if (label != null ? !label.equals(that.label) : that.label != null) {
      return false;
    }

    return value != null ? value.equals(that.value) : that.value == null;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order with multiplier 31, counting booleans as 1 or 0 and
    // null strings as 0. Equal objects hash alike because equals compares the same six fields.
    int result = (hideTitleBar ? 1 : 0);
    result = 31 * result + (hideOmnibar ? 1 : 0);
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + (value != null ? value.hashCode() : 0);
    result = 31 * result + (showBackArrow ? 1 : 0);
    result = 31 * result + (usePaidStyle ? 1 : 0);
    return result;
  }
}

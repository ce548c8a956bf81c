package com.facebook.iorg.app.fbs2.model;

public class ConfigModel {
  public final boolean enableFirst;
  public final boolean enableSecond;
  public final String label;
  public final String value;
  public final boolean enableThird;
  public final boolean enableFourth;

  public ConfigModel(
      boolean enableFirst,
      boolean enableSecond,
      String label,
      String value,
      boolean enableThird,
      boolean enableFourth) {
    this.enableFirst = enableFirst;
    this.enableSecond = enableSecond;
    this.label = label;
    this.value = value;
    this.enableThird = enableThird;
    this.enableFourth = enableFourth;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ConfigModel that = (ConfigModel) o;

    if (enableFirst != that.enableFirst) {
      return false;
    }

    if (enableSecond != that.enableSecond) {
      return false;
    }

    if (enableThird != that.enableThird) {
      return false;
    }

    if (enableFourth != that.enableFourth) {
      return false;
    }

    if (label != null ? !label.equals(that.label) : that.label != null) {
      return false;
    }

    return value != null ? value.equals(that.value) : that.value == null;
  }

  @Override
  public int hashCode() {
    int result = (enableFirst ? 1 : 0);
    result = 31 * result + (enableSecond ? 1 : 0);
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + (value != null ? value.hashCode() : 0);
    result = 31 * result + (enableThird ? 1 : 0);
    result = 31 * result + (enableFourth ? 1 : 0);
    return result;
  }
}

/*
 * Immutable value describing a dismissable banner: title, message, image URL, background and close
 * colours, and whether dismissal is allowed. Equality compares all six fields, with null equal
 * only to null, and hashCode folds the same fields, so equal objects share a hash.
 */
package com.facebook.iorg.app.fbs2.model;

public class MegaphoneModel {
  public final String title;
  public final String message;
  /**
   * Kept as raw strings; nothing here parses or checks the URL or the colours.
   */
  public final String imageUrl;
  public final String backgroundColor;
  public final String closeColor;
  public final boolean allowDismiss;

  public MegaphoneModel(
      String title,
      String message,
      String imageUrl,
      String backgroundColor,
      String closeColor,
      boolean allowDismiss) {
    this.title = title;
    this.message = message;
    this.imageUrl = imageUrl;
    this.backgroundColor = backgroundColor;
    this.closeColor = closeColor;
    this.allowDismiss = allowDismiss;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MegaphoneModel that = (MegaphoneModel) o;

    // The boolean is compared first, then the strings in field order, stopping at the first
    // difference.
    if (allowDismiss != that.allowDismiss) {
      return false;
    }

    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }

    if (message != null ? !message.equals(that.message) : that.message != null) {
      return false;
    }

    if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
      return false;
    }

    if (backgroundColor != null ? !backgroundColor.equals(that.backgroundColor) : that.backgroundColor != null) {
      return false;
    }

    return closeColor != null ? closeColor.equals(that.closeColor) : that.closeColor == null;
  }

  @Override
  public int hashCode() {
    // Multiplier 31 over the fields in declaration order, with null strings counting as 0 and the
    // boolean as 1 or 0.
    int result = title != null ? title.hashCode() : 0;
    result = 31 * result + (message != null ? message.hashCode() : 0);
    result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
    result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
    result = 31 * result + (closeColor != null ? closeColor.hashCode() : 0);
    result = 31 * result + (allowDismiss ? 1 : 0);

    return result;
  }

  @Override
  public String toString() {
    // Prints under the name Fbs2MegaphoneModel; string fields are quoted, and null prints as
    // 'null'.
    return "Fbs2MegaphoneModel{" +
        "title='" + title + '\'' +
        ", message='" + message + '\'' +
        ", imageUrl='" + imageUrl + '\'' +
        ", backgroundColor='" + backgroundColor + '\'' +
        ", closeColor='" + closeColor + '\'' +
        ", allowDismiss=" + allowDismiss +
        '}';
  }
}

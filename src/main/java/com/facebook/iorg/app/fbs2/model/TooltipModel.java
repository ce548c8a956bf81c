/*
 * Immutable tooltip value: a title, a message and an anchor string. Equality and hashing compare
 * all three fields by value, with null equal only to null.
 */
package com.facebook.iorg.app.fbs2.model;

public class TooltipModel {
  public final String title;
  public final String message;
  public final String anchor;

  public TooltipModel(String title, String message, String anchor) {
    this.title = title;
    this.message = message;
    this.anchor = anchor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Comparing getClass means an instance of a subclass never equals a TooltipModel.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TooltipModel that = (TooltipModel) o;

    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }

    if (message != null ? !message.equals(that.message) : that.message != null) {
      return false;
    }

    return anchor != null ? anchor.equals(that.anchor) : that.anchor == null;
  }

  @Override
  public int hashCode() {
    // Folds title, message and anchor with multiplier 31, with nulls counting as 0.
    int result = title != null ? title.hashCode() : 0;
    result = 31 * result + (message != null ? message.hashCode() : 0);
    result = 31 * result + (anchor != null ? anchor.hashCode() : 0);

    return result;
  }

  @Override
  public String toString() {
    return "Fbs2TooltipModel{" +
        "title='" + title + '\'' +
        ", message='" + message + '\'' +
        ", anchor='" + anchor + '\'' +
        '}';
  }
}

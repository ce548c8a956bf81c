/*
 * Immutable panel description: title, message, an optional drawable id, and whether the back
 * button is enabled. Fbs2Proxy builds one for every error panel it shows, and the two objects are
 * compared by value across all four fields, with nulls allowed.
 */
package com.facebook.iorg.app.fbs2.model;

/**
 * Model for an interstitial panel shown by the web app.
 */
public class InterstitialModel {
  public final String title;
  public final String message;
  /**
   * Boxed so that it can be null. equals compares it with Integer.equals rather than identity, so
   * equal ids outside the boxed-value cache still match.
   */
  public final Integer imageDrawableId;
  public final boolean enableBackButton;

  public InterstitialModel(
      String title,
      String message,
      Integer imageDrawableId,
      boolean enableBackButton) {
    this.title = title;
    this.message = message;
    this.imageDrawableId = imageDrawableId;
    this.enableBackButton = enableBackButton;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    InterstitialModel that = (InterstitialModel) o;

    if (enableBackButton != that.enableBackButton) {
      return false;
    }

    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }

    if (message != null ? !message.equals(that.message) : that.message != null) {
      return false;
    }

    return imageDrawableId != null ? imageDrawableId.equals(that.imageDrawableId) : that.imageDrawableId == null;
  }

  @Override
  public int hashCode() {
    // Folds title, message, drawable id and back flag with multiplier 31, with nulls counting as
    // 0.
    int result = title != null ? title.hashCode() : 0;
    result = 31 * result + (message != null ? message.hashCode() : 0);
    result = 31 * result + (imageDrawableId != null ? imageDrawableId.hashCode() : 0);
    result = 31 * result + (enableBackButton ? 1 : 0);

    return result;
  }

  @Override
  public String toString() {
    // Prints under the name Fbs2InterstitialModel, not the class name.
    return "Fbs2InterstitialModel{" +
        "title='" + title + '\'' +
        ", message='" + message + '\'' +
        ", imageDrawableId=" + imageDrawableId +
        ", enableBackButton=" + enableBackButton +
        '}';
  }
}

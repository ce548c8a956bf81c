/*
 * A pair of callbacks that report an integer rating, either when a rating prompt is dismissed or
 * when a rating is chosen.
 */
package com.facebook.iorg.app.rating;

public interface AppRatingListener {
  void onRatingDismissed(int rating);

  void onRatingSelected(int rating);
}

/*
 * Callbacks from the rating bar, each given a star number.
 */
package com.facebook.iorg.app.rating;

/**
 * Hears the stars that a touch on the rating bar highlights and the rating it commits.
 */
public interface StarSelectionListener {
  void onStarsHighlighted(int star);

  void onRatingCommitted(int star);
}

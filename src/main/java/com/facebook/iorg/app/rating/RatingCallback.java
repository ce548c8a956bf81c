package com.facebook.iorg.app.rating;

/**
 * Callback interface that receives the user's response to the app rating
 * dialog.
 */
public interface RatingCallback {
  /**
   * Fired on cancel, on back, or on a tap outside the dialog.
   */
  public void onRatingDeclined();
  public void onRatingSelected(int starRating);
}

/*
 * Callbacks for a rating dialog: one receives written feedback together with its rating, the other
 * only the rating when the dialog is dismissed.
 */
package com.facebook.iorg.app.rating;

public interface RatingDialogListener {
  void onFeedbackSubmitted(String feedback, int rating);

  void onRatingDismissed(int rating);
}

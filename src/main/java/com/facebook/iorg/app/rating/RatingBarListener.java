/*
 * Copies each committed star count into the rating dialog's selectedStars, which the confirm
 * button checks; highlight changes are ignored.
 */
package com.facebook.iorg.app.rating;

class RatingBarListener implements StarSelectionListener {
  final RatingDialogFragment dialog;

  RatingBarListener(RatingDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onStarsHighlighted(int star) {
    // no-op
  }

  @Override
  public void onRatingCommitted(int star) {
    dialog.selectedStars = star;
  }
}

/*
 * Forwards each click to the FeedbackDialogFragment given at construction by calling its
 * dismissWithRating method.
 */
package com.facebook.iorg.app.rating;

import android.view.View;

class NotNowClickListener implements View.OnClickListener {
  final FeedbackDialogFragment a;

  NotNowClickListener(FeedbackDialogFragment ratingDialogFragment) {
    a = ratingDialogFragment;
  }

  @Override  // android.view.View.OnClickListener
  public void onClick(View v) {
    a.dismissWithRating();
  }
}

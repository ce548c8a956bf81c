/*
 * Handles the feedback dialog's two outcomes for AppRatingManager; both log
 * INTERNAL_STAR_RATING_FEEDBACK_SENT with the star rating as a string.
 */
package com.facebook.iorg.app.rating;

import android.support.v4.app.FragmentManager;

import com.facebook.iorg.common.IorgEvent;
import com.google.common.collect.ImmutableMap;

class FeedbackListener implements RatingDialogListener {
  final AppRatingManager manager;
  final FragmentManager fragmentManager;

  FeedbackListener(AppRatingManager manager, FragmentManager fragmentManager) {
    this.manager = manager;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onRatingDismissed(int starRating) {
    // A dismissal logs an empty feedback string and opens no further dialog.
    manager.appEvents.logEventWithParams(
        IorgEvent.INTERNAL_STAR_RATING_FEEDBACK_SENT,
        ImmutableMap.of("feedback", "", "star_rating", Integer.toString(starRating)));
  }

  @Override
  public void onFeedbackSubmitted(String feedback, int starRating) {
    // A submission first opens the thank-you dialog, then logs the typed text with the rating.
    manager.showThankYouDialog(fragmentManager, starRating);
    manager.appEvents.logEventWithParams(
        IorgEvent.INTERNAL_STAR_RATING_FEEDBACK_SENT,
        ImmutableMap.of("feedback", feedback, "star_rating", Integer.toString(starRating)));
  }
}

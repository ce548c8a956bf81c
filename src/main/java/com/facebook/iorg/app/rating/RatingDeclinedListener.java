/*
 * Connects the rating dialog to AppRatingManager. A decline is logged as an event; a chosen rating
 * opens the feedback dialog with that rating, using the fragment manager captured when the prompt
 * was shown.
 */
package com.facebook.iorg.app.rating;

import android.support.v4.app.FragmentManager;

import com.facebook.iorg.common.IorgEvent;

class RatingDeclinedListener implements RatingCallback {
  final AppRatingManager manager;
  final FragmentManager fragmentManager;

  RatingDeclinedListener(AppRatingManager manager, FragmentManager fragmentManager) {
    this.manager = manager;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onRatingDeclined() {
    manager.appEvents.logEvent(IorgEvent.INTERNAL_STAR_RATING_DECLINED);
  }

  @Override
  public void onRatingSelected(int starRating) {
    manager.showFeedbackDialog(fragmentManager, starRating);
  }
}

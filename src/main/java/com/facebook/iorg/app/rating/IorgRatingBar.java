/*
 * A horizontal bar of five star ImageViews that the user sets by touch. Touch maps the x position
 * to a count from 1 to 5, which is highlighted while the finger moves and committed on release or
 * cancel; listeners hear each highlight change and each commit. rating holds the committed value,
 * while displayedStars counts the filled stars drawn. setRating() sets both directly without
 * notifying listeners.
 */
package com.facebook.iorg.app.rating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class IorgRatingBar extends LinearLayout {
  private final Drawable filledStar;
  private final Drawable emptyStar;

  private List<StarSelectionListener> listeners;
  private int rating;
  private int displayedStars;

  public IorgRatingBar(Context context) {
    this(context, null);
  }

  public IorgRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    rating = 0;
    displayedStars = 0;
    filledStar = getResources().getDrawable(R.drawable.survey_star_fill);
    emptyStar = getResources().getDrawable(R.drawable.survey_star_open);
    listeners = Lists.newArrayList();
    int starPadding =
        getResources().getDimensionPixelSize(R.dimen.iorg_appirater_horizontal_star_padding);
    // Child order matters: index i is star i + 1, which updateStarImages() and
    // setAccessibilityTextForEachStar() rely on.
    for (int i = 0; i < 5; i++) {
      ImageView starView = new ImageView(getContext());
      starView.setImageDrawable(emptyStar);
      starView.setPadding(starPadding, 0, starPadding, 0);
      addView(starView);
    }
  }

  public void addListener(StarSelectionListener listener) {
    listeners.add(listener);
  }

  public int getNumStars() {
    return 5;
  }

  public int getRating() {
    return rating;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return handleTouch(event, event.getAction());
  }

  public void setAccessibilityTextForEachStar(int pluralId) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.setFocusable(true);
      // Example: child 0 gets the quantity string for 1 and child 2 the one for 3, so each star
      // reads as its own count.
      child.setContentDescription(getResources().getQuantityString(pluralId, i + 1, i + 1));
    }
  }

  public void setRating(int rating) {
    // Values outside 0 to 5 throw IllegalArgumentException; 0 shows five empty stars.
    Preconditions.checkArgument(rating >= 0 && rating <= 5);

    this.rating = rating;
    this.displayedStars = rating;
    updateStarImages();
  }

  /**
   * Swaps only drawables that differ, comparing by identity with the two cached drawables.
   * Example: displayedStars 3 fills children 0 to 2 and empties 3 and 4.
   */
  private void updateStarImages() {
    int i = 0;
    while (i < displayedStars) {
      ImageView child = (ImageView) getChildAt(i);
      if (child.getDrawable() != filledStar) {
        child.setImageDrawable(filledStar);
      }
      i++;
    }
    while (i < 5) {
      ImageView child = (ImageView) getChildAt(i);
      if (child.getDrawable() != emptyStar) {
        child.setImageDrawable(emptyStar);
      }
      i++;
    }
  }

  private void commitRating(int rating) {
    this.rating = rating;
    // displayedStars drops to 0 without a redraw, so the stars stay filled and the next touch
    // always counts as a change.
    this.displayedStars = 0;
    for (StarSelectionListener listener : listeners) {
      listener.onRatingCommitted(rating);
    }
  }

  private boolean handleTouch(MotionEvent event, int action) {
    boolean consumed = true;
    if (action == MotionEvent.ACTION_DOWN) {
      // Asks parent views such as scrolling containers not to intercept the gesture, so a
      // horizontal drag stays with the bar.
      this.requestDisallowInterceptTouchEvent(true);
    }
    switch (action) {
      // ACTION_CANCEL is handled like a release, so a cancelled gesture still commits its last
      // position.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        updateFromTouch(event, action);
        break;
      // Other actions, such as pointer actions, fall back to the default handling and return its
      // result.
      default:
        consumed = super.onTouchEvent(event);
        break;
    }
    return consumed;
  }

  private void setDisplayedStars(int displayedStars) {
    // Listeners are called only when the count changes, so moving within the same star sends
    // nothing.
    if (displayedStars != this.displayedStars) {
      int oldDisplayedStars = this.displayedStars;
      this.displayedStars = displayedStars;
      for (StarSelectionListener listener : listeners) {
        listener.onStarsHighlighted(displayedStars);
      }
      updateStarImages();
    }
  }

  private void updateFromTouch(MotionEvent event, int action) {
    float xPos = event.getX();
    // Example: width 500 and x 230 give (1150 / 500) + 1 = 3. The clamp keeps x at or past the
    // right edge at 5 and negative x at 1.
    int touchRating = (int) ((xPos * 5) / getWidth()) + 1;
    touchRating = Math.max(1, Math.min(5, touchRating));
    setDisplayedStars(touchRating);
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      commitRating(touchRating);
    }
  }
}

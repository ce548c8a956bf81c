/*
 * A relative layout that inflates the action bar layout into itself from every constructor and
 * keeps the title text view and more button for later changes. The title view runs in one of two
 * modes. showLogo turns it into an inert logo, and showBackButton turns it into a clickable back
 * chevron beside the current title text. The more button is shown once a click listener is set,
 * and it can be dimmed.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.ui.compat.fbrelativelayout.FbRelativeLayout;

/**
 * General view-tree node wrapper for common action-bar features. Also provides utility methods for
 * applying common actions.
 */
public class IorgActionBar extends FbRelativeLayout {

  private TextView titleView;
  private ImageView moreButton;

  public IorgActionBar(Context context) {
    super(context);
    inflateLayout(context);
  }

  public IorgActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout(context);
  }

  public IorgActionBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateLayout(context);
  }

  private void inflateLayout(Context context) {
    // With attachToRoot true, inflate returns this view, so the lookups below search the newly
    // added children.
    View view = LayoutInflater.from(context).inflate(R.layout.iorg_action_bar, this, true);
    assert view != null;

    setBackgroundResource(R.drawable.iorg_gradient);

    titleView = (TextView) view.findViewById(R.id.iorg_action_bar_title);

    moreButton = (ImageView) view.findViewById(R.id.iorg_action_bar_more_button);
    // 0xFF is 255, fully opaque, the same as the undimmed value below.
    moreButton.setAlpha(0xFF);
  }

  public void setMoreClickListener(OnClickListener onClickListener) {
    moreButton.setOnClickListener(onClickListener);
    moreButton.setVisibility(VISIBLE);
  }

  public void setMoreButtonDimmed(boolean isDimmed) {
    if (isDimmed) {
      // 102 of 255 is 40 percent opacity.
      moreButton.setAlpha(102);
    } else {
      moreButton.setAlpha(255);
    }
  }

  public void showLogo() {
    // The text is cleared for the logo, so the content description keeps an accessible label.
    titleView.setText("");
    titleView.setContentDescription(getResources().getString(R.string.iorg_app_name));
    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iorg_action_bar_logo, 0, 0, 0);
    titleView.setPadding(
        getResources().getDimensionPixelSize(R.dimen.iorg_action_bar_logo_padding),
        0,
        getResources().getDimensionPixelSize(R.dimen.iorg_action_bar_drawable_padding),
        0);
    titleView.setOnClickListener(null);  // disable click
    titleView.setBackgroundResource(0); // remove background
    titleView.setCompoundDrawablePadding(0);
  }

  /**
   * Leaves the title text as it is, so a title set before or after appears next to the chevron,
   * separated by the chevron padding.
   */
  public void showBackButton(OnClickListener onClickListener) {
    titleView.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.iorg_back_chevron,
        0,
        0,
        0);
    titleView.setPadding(
        getResources().getDimensionPixelSize(R.dimen.iorg_action_bar_chevron_padding),
        0, // no padding above or below
        getResources().getDimensionPixelSize(R.dimen.iorg_action_bar_drawable_padding),
        0);
    titleView.setOnClickListener(onClickListener);
    titleView.setBackgroundResource(R.drawable.iorg_action_bar_button_bg);
    titleView.setCompoundDrawablePadding(
        getResources().getDimensionPixelSize(R.dimen.iorg_action_bar_chevron_padding));
  }

  public void setTitle(int resourceId) {
    titleView.setText(resourceId);
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }
}

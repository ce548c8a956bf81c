/*
 * Caches the child views of one category row so that rebinding a recycled row needs no further
 * findViewById lookups.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

import com.facebook.R;
import com.facebook.iorg.common.IorgTextView;

/* package */ class CategoryNavViewHolder {
  public final View root;
  public final View leftIcon;
  public final View rightIcon;
  public final View leftButton;
  public final View rightButton;
  public final IorgTextView leftLabel;
  public final IorgTextView rightLabel;

  /**
   * Finds both buttons, icons and labels once. The labels are cast to IorgTextView, so the layout
   * must use that type for those two ids.
   */
  public CategoryNavViewHolder(View root) {
    this.root = root;
    leftButton = root.findViewById(R.id.iorg_category_left_button);
    rightButton = root.findViewById(R.id.iorg_category_right_button);
    leftIcon = root.findViewById(R.id.iorg_category_left_icon);
    rightIcon = root.findViewById(R.id.iorg_category_right_icon);
    leftLabel = (IorgTextView) root.findViewById(R.id.iorg_category_left_label);
    rightLabel = (IorgTextView) root.findViewById(R.id.iorg_category_right_label);
  }
}

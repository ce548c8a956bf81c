/*
 * Adds nothing to RelativeLayout. The three constructors forward to the matching ones, so the view
 * can be built from code, from XML, or with a default style.
 */
package com.facebook.ui.compat.fbrelativelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout the app's bars and panels extend.
 */
public class FbRelativeLayout extends RelativeLayout {
  public FbRelativeLayout(Context context) {
    super(context);
  }

  public FbRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FbRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}

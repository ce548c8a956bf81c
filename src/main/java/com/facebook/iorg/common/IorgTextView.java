/*
 * TextView whose android:text attribute is looked up through the IorgTextView styleable as a
 * resource id. The text is then set from context.getText, so styled string resources keep their
 * formatting. The single-argument constructor has no attributes, so it skips this step.
 */
package com.facebook.iorg.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.R;

/**
 * Text view that resolves its android:text attribute as a resource.
 */
public class IorgTextView extends TextView {

  public IorgTextView(Context context) {
    super(context);
  }

  public IorgTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyTextAttributes(context, attrs);
  }

  public IorgTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyTextAttributes(context, attrs);
  }

  private void applyTextAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IorgTextView);
    // Yields 0 when the attribute is absent or is not a resource reference.
    int textId = typedArray.getResourceId(R.styleable.IorgTextView_android_text, 0);
    // The id is already read, so the array can be recycled before setText.
    typedArray.recycle();
    // With 0 there is no resource, so whatever text the superclass set from the attributes stays.
    if (textId != 0) {
      setText(context.getText(textId));
    }
  }
}

/*
 * Extra fields hold a child's coordinates, line index and gravity. x, y and line are
 * package-private so the layout can fill them in.
 */
package com.facebook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A FlowLayout child's place: its line and position, set while measuring and laying out, and its
 * android:layout_gravity within the line.
 */
public class FlowLayoutParams extends ViewGroup.LayoutParams {
    private static final int[] ATTRS = {android.R.attr.layout_gravity};
    int x;
    int y;
    int line;
    int gravity;

    public FlowLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 is layout_gravity, the only attribute requested. When it is absent, gravity
        // stays 0, as it does with the size-only constructor.
        gravity = attributes.getInt(0, 0);
        attributes.recycle();
    }

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }
}

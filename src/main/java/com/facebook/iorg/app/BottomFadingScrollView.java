/*
 * A ScrollView with its top fading edge switched off, so only the bottom edge can fade while the
 * content scrolls.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BottomFadingScrollView extends ScrollView {
    public BottomFadingScrollView(Context context) {
        super(context);
    }

    public BottomFadingScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BottomFadingScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Zero strength draws no top fade. The bottom edge keeps the ScrollView default strength.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}

/*
 * Animates the layout's translationOffset linearly from its value at construction to targetHeight.
 * It requests a content layout pass on each frame.
 */
package com.facebook.iorg.app;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ScrollAwayAnimation extends Animation {
    final IorgScrollAwayLayout layout;
    private int targetHeight;
    private float startOffset;

    public ScrollAwayAnimation(IorgScrollAwayLayout layout, int targetHeight, int duration) {
        this.layout = layout;
        this.targetHeight = targetHeight;
        // Captured when the animation is created, not when it starts, so later offset changes are
        // not picked up.
        this.startOffset = layout.translationOffset;
        setDuration((long) duration);
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Throws before the offset changes if the layout has no content view.
        com.google.common.base.Preconditions.checkNotNull(this.layout.contentView);
        // For start 0, target 100 and interpolated time 0.5, the offset becomes 50; the int cast
        // truncates fractions.
        this.layout.translationOffset = (int) (this.startOffset + ((this.targetHeight - this.startOffset) * interpolatedTime));
        this.layout.contentView.requestLayout();
    }
}

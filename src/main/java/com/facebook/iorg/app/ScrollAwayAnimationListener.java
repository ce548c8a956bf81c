/*
 * When an Animator ends, returns the layout to ContentState.NORMAL; other callbacks keep
 * AnimatorListenerAdapter's empty behavior.
 */
package com.facebook.iorg.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScrollAwayAnimationListener extends AnimatorListenerAdapter {
    final IorgScrollAwayLayout layout;

    ScrollAwayAnimationListener(IorgScrollAwayLayout layout) {
        this.layout = layout;
    }

    public void onAnimationEnd(Animator animation) {
        this.layout.setContentState(ContentState.NORMAL);
    }
}

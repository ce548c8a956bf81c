/*
 * Pairs each state set with an optional tint color on top of StateListDrawable. Both lists grow in
 * step, one entry per added state, so the same index refers to one state set and one color. On
 * each state change the filter is cleared, and the color of the first matching state set is
 * applied with SRC_IN. A null color leaves the drawable untinted. Plain addState goes through
 * addColoredState with a null color.
 */
package com.facebook.ui.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.List;

public class ColorStateListDrawable extends StateListDrawable {
    private final List colors = new ArrayList();
    private final List states = new ArrayList();

    /**
     * color may be null for no tint. Call order sets the match priority, because onStateChange
     * stops at the first match.
     */
    public void addColoredState(int[] stateSet, Integer color, Drawable drawable) {
        this.states.add(stateSet);
        this.colors.add(color);
        super.addState(stateSet, drawable);
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        addColoredState(stateSet, null, drawable);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean onStateChange = super.onStateChange(stateSet);
        // The super constructor may report a state change before the fields are set.
        if (this.states == null) {
            return onStateChange;
        }
        // Clearing first means a state with no color, or no matching state, shows the drawable
        // unfiltered.
        clearColorFilter();
        for (int i = 0; i < this.states.size(); i++) {
            if (StateSet.stateSetMatches((int[]) this.states.get(i), stateSet)) {
                if (this.colors.get(i) != null) {
                    setColorFilter(((Integer) this.colors.get(i)).intValue(), PorterDuff.Mode.SRC_IN);
                }
                return onStateChange;
            }
        }
        return onStateChange;
    }
}

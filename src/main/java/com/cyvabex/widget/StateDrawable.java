package com.cyvabex.widget;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A state list whose entries can each carry their own colour filter. A state that no entry
 * matches shows the last entry.
 */
public class StateDrawable extends StateListDrawable {
    private int count;

    public void addState(int[] states, Drawable drawable, ColorFilter filter) {
        if (filter != null) {
            drawable.setColorFilter(filter);
        }
        addState(states, drawable);
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        count++;
        super.addState(stateSet, drawable);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        if (getCurrent() == null && count > 0) {
            changed = selectDrawable(count - 1) || changed;
        }
        return changed;
    }
}

package com.cyvabex.widget;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A state list whose entries can each carry their own colour filter.
 */
public class StateDrawable extends StateListDrawable {

    public void addState(int[] states, Drawable drawable, ColorFilter filter) {
        if (filter != null) {
            drawable.setColorFilter(filter);
        }
        addState(states, drawable);
    }
}

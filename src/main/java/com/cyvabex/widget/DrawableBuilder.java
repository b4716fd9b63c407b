/*
 * Collects one drawable per view state into a StateDrawable and returns it, wrapped in a
 * RippleDrawable when a ripple color is set on API 21 and up. The caller first picks a kind with
 * setShapeType or setDrawableResource, then calls a state method such as pressed() or normal(),
 * then sets color, cornerRadius or the stroke for that state. Each state call and build() first
 * flushes the pending state through applyDrawableSettings, which adds it and clears the per-state
 * fields. So the kind must be chosen before the state call that should use it.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

/**
 * Builds a drawable using fluid interface.
 */
public final class DrawableBuilder implements ColorStates {
    private Resources resources;

    private int drawableResId;
    // 0: shape, 1: drawable resource, 2: plain color
    public int drawableType;
    private int shapeType;
    /**
     * Kept across states because reset() does not clear it, so a radius set once applies to every
     * later shape state.
     */
    public float cornerRadius;
    private int[] states;
    private Drawable currentDrawable;
    private int strokeWidth;
    public int strokeColor;
    /**
     * Fill or tint color for the pending state; reset() sets it back to -1 after each flush, so it
     * must be set again after every state call.
     */
    public int color;
    /**
     * Receives every flushed state; build() returns this same instance, so state calls made after
     * build() add to the drawable already returned.
     */
    private final StateDrawable stateDrawable;
    /**
     * -1 means no ripple; any other value wraps the result in a RippleDrawable on API 21 and up,
     * and reset() leaves it alone.
     */
    public int rippleColor;


    /**
     * @param context A context
     */
    public DrawableBuilder(Context context) {
        resources = context.getResources();
        stateDrawable = new StateDrawable();
        drawableResId = -1;
        shapeType = -1;
        cornerRadius = 0f;
        rippleColor = -1;
        drawableType = -1;
        strokeWidth = -1;
        strokeColor = -1;
        // Only the per-state fields are reset; drawableType, shapeType, cornerRadius and
        // rippleColor keep their values.
        reset();
    }

    /**
     * Sets the drawable resource.
     *
     * @param resourceId The drawable resource id
     */
    public DrawableBuilder setDrawableResource(int resourceId) {
        drawableType = 1;
        drawableResId = resourceId;
        return this;
    }

    /**
     * Sets the shape type of the {@link android.graphics.drawable.GradientDrawable}
     * created for each state.
     *
     * @param shape The shape, e.g.
     *              {@link android.graphics.drawable.GradientDrawable#RECTANGLE} or
     *              {@link android.graphics.drawable.GradientDrawable#RING}
     */
    public DrawableBuilder setShapeType(int shape) {
        drawableType = 0;
        shapeType = shape;
        return this;
    }

    /**
     * Starts the drawable for pressed state.
     */
    public DrawableBuilder pressed() {
        setStates(PRESSED);
        return this;
    }

    public DrawableBuilder focused() {
        setStates(FOCUSED);
        return this;
    }


    public DrawableBuilder checked() {
        setStates(CHECKED);
        return this;
    }

    public DrawableBuilder selected() {
        setStates(SELECTED);
        return this;
    }


    /**
     * Starts the drawable for the normal state, which any state matches.
     */
    public DrawableBuilder normal() {
        setStates(NORMAL);
        return this;
    }

    /**
     * Starts the drawable for disabled state.
     */
    public DrawableBuilder disabled() {
        setStates(DISABLED);
        return this;
    }

    public DrawableBuilder setStroke(int color, int width) {
        this.strokeColor = color;
        this.strokeWidth = width;
        return this;
    }

    /**
     * Builds the drawable.
     *
     * @return The constructed drawable
     */
    public Drawable build() {
        // Flushes the last state, which would otherwise never reach stateDrawable.
        applyDrawableSettings();
        if (rippleColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), stateDrawable, null);
        } else {
            return stateDrawable;
        }
    }

    private void applyDrawableSettings() {
        if (currentDrawable != null) {
            if (drawableType == 1) {
                PorterDuffColorFilter colorFilter = null;
                // A color of -1 means no tint, so the resource is added with a null filter;
                // otherwise SRC_ATOP draws the color over the image while keeping its alpha.
                if (color != -1) {
                    colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
                stateDrawable.addState(states, currentDrawable, colorFilter);
            } else if (drawableType == 0) {
                // Example: setShapeType(RECTANGLE).pressed(), then color = 0xFFFF0000, then
                // normal() fills the pressed rectangle red with the shared radius; a stroke is
                // drawn only if a width other than -1 was set.
                if (currentDrawable instanceof GradientDrawable) {
                    final GradientDrawable g = (GradientDrawable) currentDrawable;
                    g.setColor(color);
                    g.setCornerRadius(cornerRadius);
                    if (strokeWidth != -1) {
                        g.setStroke(strokeWidth, strokeColor);
                    }
                }
                stateDrawable.addState(states, currentDrawable);
            }
        } else {
            if (drawableType == 2 && color != -1) {
                Drawable d = new ColorDrawable(color);
                stateDrawable.addState(states, d);
            }
        }
        // Clearing states and currentDrawable means back-to-back flushes never add the same state
        // twice.
        reset();
    }

    private void setStates(int[] state) {
        // The previous state is flushed before states is replaced, so each state's settings stay
        // with the states array that was current when they were set.
        applyDrawableSettings();
        states = state;
        // A new drawable is made per state so each keeps its own settings; if no kind has been
        // chosen yet, currentDrawable stays null and the flush adds nothing.
        if (drawableType == 1) {
            currentDrawable = resources.getDrawable(drawableResId);
        } else if (drawableType == 0) {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(shapeType);
            currentDrawable = shapeDrawable;
        }
    }

    private void reset() {
        color = -1;
        states = null;
        currentDrawable = null;
        strokeWidth = -1;
        strokeColor = -1;
    }

}

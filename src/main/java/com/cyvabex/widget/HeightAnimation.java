/*
 * Expands a view from zero height to its natural height over 300 ms, measuring that target height
 * once when the animation is created.
 */
package com.cyvabex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {

    public HeightAnimation(View view) {
        // Measures at the parent's current width with unbounded height to get the full content
        // height, so the view needs a parent that has already been laid out, and it needs layout
        // params.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        this.view = view;
        setDuration(300);
    }

    private View view;
    private int targetHeight;

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Height grows linearly, e.g. a target of 200 at time 0.5 gives 100; at the end it becomes
        // WRAP_CONTENT so later content changes can still resize the view.
        view.getLayoutParams().height = interpolatedTime == 1 ?
                ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}

/*
 * Hides the breathing light while the drive area is pressed. On release or cancel, it shows the
 * light again only if driving mode is on.
 */
package com.cyvabex.jusauto.android;

import android.view.MotionEvent;
import android.view.View;

final class TouchVisibilityListener implements View.OnTouchListener {

    final MainActivity activity;

    TouchVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.breatheLight.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.breatheLight.setVisibility(activity.presenceController.drivingMode ? View.VISIBLE : View.INVISIBLE);
        }
        // Returning false leaves the touch unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}

/*
 * Keeps the friend list's scrolling in step with the sliding panel. The list scrolls only while
 * the panel is fully expanded, and a collapse is turned straight back into the anchored state, so
 * the panel never rests collapsed.
 */
package com.cyvabex.jusauto.android;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class PanelStateListener implements SlidingUpPanelLayout.PanelSlideListener {

    final MainActivity activity;

    PanelStateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Slide progress is not used.
     */
    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            activity.contactAdapter.scrollEnabled = true;
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            activity.contactAdapter.scrollEnabled = false;
            activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            activity.contactAdapter.scrollEnabled = false;
        }
    }
}

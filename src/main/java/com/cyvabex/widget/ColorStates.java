package com.cyvabex.widget;

/**
 * State sets shared by the drawables and colour lists the app builds. The builder's DISABLED
 * entry is its catch-all: every builder ends with it and gives it the main fill, so it matches
 * any state; DISABLED_STATE_SET is the real "not enabled" set for colour lists.
 */
public interface ColorStates {
    int[] PRESSED = {android.R.attr.state_pressed};
    int[] FOCUSED = {android.R.attr.state_focused};
    int[] CHECKED = {android.R.attr.state_checked};
    int[] SELECTED = {android.R.attr.state_selected};
    int[] DISABLED = {};

    int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    int[] EMPTY_STATE_SET = {};
}

package com.cyvabex.widget;

/**
 * State sets shared by the drawables and colour lists the app builds. NORMAL matches any state,
 * so it comes last; a builder that ends with another entry shows that one when none matches.
 */
public interface ColorStates {
    int[] PRESSED = {android.R.attr.state_pressed};
    int[] FOCUSED = {android.R.attr.state_focused};
    int[] CHECKED = {android.R.attr.state_checked};
    int[] SELECTED = {android.R.attr.state_selected};
    int[] DISABLED = {-android.R.attr.state_enabled};
    int[] NORMAL = {};

    int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    int[] EMPTY_STATE_SET = {};
}

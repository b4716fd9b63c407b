/*
 * Re-enables touch on the activity's sliding panel when the friend info dialog closes, undoing the
 * lock set when it opened.
 */
package com.cyvabex.jusauto.android;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

    final MainActivity activity;

    DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.slidingPanel.setTouchEnabled(true);
    }
}

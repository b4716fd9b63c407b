/*
 * Dialog click listener that runs the given Runnable whichever button is pressed; a null action
 * makes clicks do nothing.
 */
package com.cyvabex.jusauto.android.status;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
    final DrivingModeManager drivingModeManager;
    final Runnable action;

    public RunnableClickListener(DrivingModeManager drivingModeManager, Runnable action) {
        this.drivingModeManager = drivingModeManager;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.action != null) {
            this.action.run();
        }
    }
}

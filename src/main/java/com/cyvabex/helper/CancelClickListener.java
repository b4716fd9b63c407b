/*
 * Dialog button handler that only logs a "Cancel" click on the incoming video dialog; the stored
 * launcher is not used by onClick.
 */
package com.cyvabex.helper;

import android.content.DialogInterface;

import com.cyvabex.analytics.Analytics;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    final AppLauncher launcher;

    public CancelClickListener(AppLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Analytics.logCallIncomingVideoDialogClick("Cancel");
    }
}

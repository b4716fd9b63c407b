/*
 * Logs a "Download" click on the incoming video dialog, then opens the store page through
 * AppLauncher.openMarket, which falls back to the APK link when no activity can open the store.
 */
package com.cyvabex.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvabex.analytics.Analytics;

public final class DownloadClickListener implements DialogInterface.OnClickListener {

    final AppLauncher launcher;
    final Context context;

    public DownloadClickListener(AppLauncher launcher, Context context) {
        this.launcher = launcher;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Analytics.logCallIncomingVideoDialogClick("Download");
        AppLauncher.openMarket(context);
    }
}

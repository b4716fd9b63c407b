/*
 * Prompts the user with AlertDialogs to install or update the package named by
 * R.string.cyvabex_package_name. showInstallPrompt goes straight to the update prompt when that
 * package is installed and otherwise offers a download. Both prompts do nothing for an Application
 * context. Every prompt shown and every button click is sent to Analytics.
 */
package com.cyvabex.helper;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.cyvabex.analytics.Analytics;
import com.cyvabex.res.R;

public final class InstallPrompt {
    public static void showInstallPrompt(final Context context) {
        if (!(context instanceof Application)) {
            if (AndroidUtils.isPackageInstalled(context, context.getString(R.string.cyvabex_package_name))) {
                showUpdatePrompt(context);
            } else {
                Analytics.dispatch("info_video_call_install_dialog_show", (Bundle) null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.For_driving_safety_description);
                builder.setPositiveButton(R.string.Download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.logInfoVideoCallInstallDialogClick("Download");
                        // Checks again at click time, because the package may have been installed
                        // while the dialog was open.
                        if (AndroidUtils.isPackageInstalled(context, context.getString(R.string.cyvabex_package_name))) {
                            showUpdatePrompt(context);
                        } else {
                            // openMarket is static; calling it through the instance changes
                            // nothing.
                            AppLauncher.getInstance().openMarket(context);
                        }
                    }
                });
                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.logInfoVideoCallInstallDialogClick("Cancel");
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Package-private entry used both directly by showInstallPrompt and from its Download button.
     */
    static void showUpdatePrompt(final Context context) {
        if (!(context instanceof Application)) {
            Analytics.dispatch("info_video_call_update_dialog_show", (Bundle) null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.Update_CyvaBex_description);
            builder.setPositiveButton(R.string.Update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.logInfoVideoCallUpdateDialogClick("Update");
                    AppLauncher.getInstance().openMarket(context);
                }
            });
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.logInfoVideoCallUpdateDialogClick("Cancel");
                }
            });
            builder.create().show();
        }
    }
}

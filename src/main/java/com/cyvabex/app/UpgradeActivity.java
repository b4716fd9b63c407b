/*
 * Shows an upgrade dialog for the update info held by the Bugly Beta module and finishes at once
 * when there is none. Automatic prompts are skipped for a version the user chose to ignore, unless
 * the upgrade is forced. Update either opens the Google Play page or starts the in-app download,
 * asking for storage permission when needed. A forced upgrade keeps the dialog open, and its other
 * button only sends the task to the back.
 */
package com.cyvabex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class UpgradeActivity extends BaseActionBarActivity {

    /**
     * Set when Update sent a permission request from a non-forced dialog, so the activity finishes
     * once the answer comes in.
     */
    private boolean finishOnPermissionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // A true "manual" extra shows the dialog even for an ignored version and leaves out the
        // ignore button.
        boolean manual = getIntent().getBooleanExtra("manual", false);
        if (upgradeInfo == null) {
            finish();
            return;
        }

        Context context = getApplicationContext();
        // Compares the version last ignored by the user with the one offered now.
        boolean ignored = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("upgrade_ignored_version", 0) == upgradeInfo.versionCode;
        // upgradeType 2: forced upgrade
        if (!manual && ignored && upgradeInfo.upgradeType != 2) {
            finish();
            return;
        }

        // A "#bugly_prior" marker in the feature text makes Update skip the store and use the
        // in-app download.
        boolean hasPriorFeature = upgradeInfo.newFeature != null && upgradeInfo.newFeature.contains("#bugly_prior");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(ResourceIds.StringRes.New_version) + " " + upgradeInfo.versionName);
        builder.setMessage(ResourceIds.StringRes.Update_JusAuto_description);
        // Buttons get null listeners here and real ones in onShow, because handlers set through
        // the builder would dismiss the dialog on every click.
        builder.setPositiveButton(ResourceIds.StringRes.Update, null);
        boolean forceUpgrade = upgradeInfo.upgradeType == 2;
        if (forceUpgrade) {
            builder.setNegativeButton(ResourceIds.StringRes.Exit, null);
            builder.setCancelable(false);
        } else {
            if (!manual) {
                builder.setNegativeButton(ResourceIds.StringRes.Ignore_this_version, null);
            }
            // Any dismissal of a non-forced dialog, including back, ends the activity.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            builder.setCancelable(true);
        }

        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Evaluated left to right: with the prior marker the store is never tried,
                        // and otherwise a store page that opens ends the chain with false.
                        // requested is true only when a permission request went out. Example: with
                        // no marker and no store app, the download starts directly if permission
                        // is held (false), or permission is asked for (true).
                        boolean requested = (hasPriorFeature || !openMarketPage())
                                && StoragePermissionHelper.requestStoragePermission(UpgradeActivity.this);
                        // For a forced upgrade the dialog stays open after Update. Otherwise it
                        // closes, once the answer arrives when storage permission was requested.
                        finishOnPermissionResult = !forceUpgrade && requested;
                        if (!forceUpgrade && !requested) {
                            finish();
                        }
                    }
                });
                // A manual non-forced dialog has no negative button, hence the null check.
                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (buttonNegative != null) {
                    buttonNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (forceUpgrade) {
                                // Exit on a forced upgrade only moves the app to the back, so the
                                // dialog is still there on return.
                                moveTaskToBack(true);
                            } else {
                                // Stores this versionCode, so later automatic checks for the same
                                // version finish at once.
                                PreferenceManager.getDefaultSharedPreferences(UpgradeActivity.this)
                                        .edit()
                                        .putInt("upgrade_ignored_version", upgradeInfo.versionCode)
                                        .apply();
                                finish();
                            }
                        }
                    });
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    static void startDownload() {
        Beta.startDownload();
    }

    final boolean openMarketPage() {
        // Tried only when Google Play is installed; any failure to launch it returns false, and
        // the caller then falls back to the download path.
        if (AndroidUtils.isPackageInstalled(this, "com.android.vending")) {
            try {
                Uri uri = Uri.parse("market://details?id=" + JApplication.instance.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                startActivity(intent);
                return true;
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result before finishing lets a granted permission start the download
        // first.
        StoragePermissionHelper.onPermissionResult(this, requestCode, grantResults);
        if (finishOnPermissionResult) {
            finish();
        }
    }
}

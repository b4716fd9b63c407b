/*
 * Gates the upgrade download on write access to external storage. The download starts at once when
 * access is already held; otherwise access is requested and the download starts from the
 * permission result if it is granted.
 */
package com.cyvabex.app;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * If the check passes, the download starts at once and false is returned. Otherwise permission
     * is requested with request code 0 and true is returned.
     */
    static boolean requestStoragePermission(UpgradeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            UpgradeActivity.startDownload();
            return false;
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
            return true;
        }
    }

    static void onPermissionResult(UpgradeActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For request code 0, the download starts only when every grant result is positive
                // and either the target SDK is M or higher or the permission check itself passes.
                // A target below M with a granted result therefore still needs the check to pass.
                // Other request codes are ignored.
                if ((PermissionUtils.getTargetSdkVersion(activity) >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS))
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    UpgradeActivity.startDownload();
                }
                break;
        }
    }
}

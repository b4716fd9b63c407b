/*
 * Requests the READ_CONTACTS permission for FindContactsActivity and routes the outcome to it.
 * requestContacts calls refreshContacts at once when the permission is already held, and otherwise
 * asks the system. The activity's permission result is then passed to handleRequestResult, which
 * calls refreshContacts on a grant and showPermissionDialog on a denial.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactsPermissions {
    /**
     * handleRequestResult reacts only to this code; a result with any other request code is
     * ignored.
     */
    private static final int REQUEST_CONTACTS = 0;

    /**
     * Permission required to read contacts. Used by the {@link FindContactsActivity}.
     */
    private static final String[] READ_CONTACTS_PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};

    static void requestContacts(final FindContactsActivity activity) {
        // When the permission is already held, no system prompt is shown and contacts load
        // directly.
        if (PermissionUtils.hasSelfPermissions(activity, READ_CONTACTS_PERMISSIONS)) {
            // Contacts permission has been granted.
            activity.refreshContacts();
        } else {
            ActivityCompat.requestPermissions(activity, READ_CONTACTS_PERMISSIONS, REQUEST_CONTACTS);
        }
    }

    static void handleRequestResult(final FindContactsActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS:
                // Pre-M targets: a missing permission counts as denied.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, READ_CONTACTS_PERMISSIONS)) {
                    activity.showPermissionDialog();
                    break;
                }

                // A grant requires every entry in grantResults to be granted; otherwise the
                // activity shows its permission dialog.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.refreshContacts();
                } else {
                    activity.showPermissionDialog();
                }
                break;
        }
    }
}

package com.cyvabex.jusauto.android;

import android.Manifest;
import android.os.Build;

import a.a.b;

import com.cyvabex.helper.PermissionDialog;
import com.cyvabex.jusauto.android.friend.FriendItem;

import java.lang.ref.WeakReference;

/**
 * Gates the call and launch flows on RECORD_AUDIO. Request codes 2 and 3 tell the two flows apart
 * in onRequestPermissionsResult.
 */
final class RecordAudioPermission {

    private final static String[] requestAudioPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO
    };
    private final static String[] launchAudioPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Only one deferred call is kept, and a newer request replaces any earlier one.
     */
    private static a.a.a_2 pendingAction ;

    static void withAudioPermission(MainActivity activity, FriendItem request, boolean voip, String token) {
        if (b.a(activity, requestAudioPermissions)) {
            activity.startCall(request, voip, token);
        } else {
            // The call is deferred until the permission result for code 2 arrives.
            pendingAction = new PendingPermissionAction(activity, request, voip, token);
            android.support.v4.app.a_2.a(activity, requestAudioPermissions, 2);
        }
    }

    /**
     * At launch, already holding the permission leads straight to stopAndFinish. Otherwise the
     * permission is requested under code 3.
     */
    static void requestAudioPermission(MainActivity activity) {
        if (b.a(activity, launchAudioPermissions)) {
            activity.stopAndFinish();
        } else {
            android.support.v4.app.a_2.a(activity, launchAudioPermissions, 3);
        }
    }

    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // In this branch the dialog is shown and pendingAction is left as is. Only the
                // other branch clears it.
                if (b.a(activity) < Build.VERSION_CODES.M &&
                        !b.a(activity, requestAudioPermissions)) {
                    PermissionDialog.showPermissionDialog(activity, null);
                } else {
                    boolean allPermissionsGranted = b.a(grantResults);
                    if (allPermissionsGranted) {
                        if (pendingAction != null) {
                            pendingAction.a();
                        }
                    } else {
                        PermissionDialog.showPermissionDialog(activity, null);
                    }
                    // Cleared whether granted or not, so a later grant cannot replay this call.
                    pendingAction = null;
                }
                break;

            case 3:
                if (b.a(activity) < Build.VERSION_CODES.M &&
                        !b.a(activity, launchAudioPermissions)) {
                    PermissionDialog.showPermissionDialog(activity, null);
                } else {
                    boolean allPermissionsGranted = b.a(grantResults);
                    if (allPermissionsGranted) {
                        activity.stopAndFinish();
                    } else {
                        PermissionDialog.showPermissionDialog(activity, null);
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity weakly so a deferred call does not keep MainActivity alive. The call is
     * dropped if the activity is gone.
     */
    private static final class PendingPermissionAction implements a.a.a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final FriendItem request;
        private final boolean enabled;
        private final String label;

        PendingPermissionAction(MainActivity activity, FriendItem request, boolean enabled, String label) {
            this.activityRef = new WeakReference<>(activity);
            this.request = request;
            this.enabled = enabled;
            this.label = label;
        }

        @Override
        public final void a() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.startCall(request, enabled, label);
            }
        }
    }
}

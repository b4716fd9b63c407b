/*
 * Gates MainActivity's audio features on the RECORD_AUDIO permission. withAudioPermission starts
 * the call at once when the permission is held; otherwise it keeps the call as a pending action
 * and requests the permission under code 2. requestAudioPermission does the same for driving mode
 * under code 3. MainActivity must pass its permission results to onRequestPermissionsResult, which
 * runs the pending call or opens driving mode when access is granted and shows the permission
 * dialog when it is denied.
 */
package com.cyvabex.jusauto.android;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import com.cyvabex.helper.PermissionDialog;
import com.cyvabex.jusauto.android.friend.FriendItem;

import java.lang.ref.WeakReference;

final class RecordAudioPermission {

    private final static String[] requestAudioPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO
    };
    private final static String[] launchAudioPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * A single static slot: a second withAudioPermission call made before the result arrives
     * replaces the first pending call.
     */
    private static GrantableRequest pendingAction ;

    static void withAudioPermission(MainActivity activity, FriendItem request, boolean voip, String token) {
        if (PermissionUtils.hasSelfPermissions(activity, requestAudioPermissions)) {
            activity.startCall(request, voip, token);
        } else {
            pendingAction = new PendingPermissionAction(activity, request, voip, token);
            android.support.v4.app.ActivityCompat.requestPermissions(activity, requestAudioPermissions, 2);
        }
    }

    /**
     * At launch, already holding the permission leads straight to openDrivingMode. Otherwise the
     * permission is requested under code 3.
     */
    static void requestAudioPermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, launchAudioPermissions)) {
            activity.openDrivingMode();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, launchAudioPermissions, 3);
        }
    }

    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // For a target SDK below 23, grantResults is not relied on. The permission is
                // checked directly, and the dialog is shown if it is still missing.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, requestAudioPermissions)) {
                    PermissionDialog.showPermissionDialog(activity, null);
                } else {
                    boolean allPermissionsGranted = PermissionUtils.verifyPermissions(grantResults);
                    if (allPermissionsGranted) {
                        // Null when no call was stored, for example when a code-2 result arrives
                        // after the slot was already cleared.
                        if (pendingAction != null) {
                            pendingAction.grant();
                        }
                    } else {
                        PermissionDialog.showPermissionDialog(activity, null);
                    }
                    // Cleared after a result is handled, so a later result cannot start the same
                    // call again.
                    pendingAction = null;
                }
                break;

            case 3:
                // Same check as for code 2, but success opens driving mode and there is no pending
                // state to clear.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, launchAudioPermissions)) {
                    PermissionDialog.showPermissionDialog(activity, null);
                } else {
                    boolean allPermissionsGranted = PermissionUtils.verifyPermissions(grantResults);
                    if (allPermissionsGranted) {
                        activity.openDrivingMode();
                    } else {
                        PermissionDialog.showPermissionDialog(activity, null);
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity weakly, so a pending call does not keep a destroyed activity alive; grant
     * does nothing once the activity has been collected.
     */
    private static final class PendingPermissionAction implements GrantableRequest {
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
        public final void grant() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.startCall(request, enabled, label);
            }
        }
    }
}

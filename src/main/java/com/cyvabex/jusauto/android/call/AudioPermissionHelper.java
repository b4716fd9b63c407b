/*
 * Gates call audio setup on the record-audio runtime permission. requestAudio applies the audio
 * options at once when the permission is already held; otherwise it stores a callback in the
 * static pendingRequest and asks the system with request code 1. The activity must forward its
 * permission result to onRequestPermissionsResult, which runs that callback on success or asks to
 * end the call on denial. Only one request is held, so a newer request replaces an older pending
 * one.
 */
package com.cyvabex.jusauto.android.call;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AudioPermissionHelper
{
    private static final String[] RECORD_AUDIO_PERMISSION = {
            "android.permission.RECORD_AUDIO"
    };

    /**
     * Holds the activity weakly so a pending request does not keep it alive; muted is always
     * false.
     */
    private static class PermissionCallback implements GrantableRequest
    {
        private final WeakReference<CallActivity> activityRef;
        private final boolean enabled;
        private final boolean muted;

        private PermissionCallback(CallActivity callActivity, boolean enabled)
        {
            this.activityRef = new WeakReference<>(callActivity);
            this.enabled = enabled;
            this.muted = false;
        }

        @Override
        public final void grant()
        {
            // Null when the activity was collected while the dialog was shown, in which case
            // granting does nothing.
            CallActivity callActivity = this.activityRef.get();
            if (callActivity != null)
            {
                callActivity.setAudioOptions(this.enabled, this.muted);
            }
        }
    }

    static void requestAudio(CallActivity activity, boolean enabled)
    {
        if (PermissionUtils.hasSelfPermissions(activity, RECORD_AUDIO_PERMISSION))
        {
            activity.setAudioOptions(enabled, false);
            return;
        }

        // Must be stored before requesting, since the result arrives later and reads this static
        // field.
        pendingRequest = new PermissionCallback(activity, enabled);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, RECORD_AUDIO_PERMISSION, 1);
    }

    static void onRequestPermissionsResult(CallActivity activity, int requestCode, int[] results)
    {
        switch (requestCode)
        {
            case 1:
                // When the app targets an SDK below M, the permission is checked directly, and if
                // it is missing the call is ended without looking at results.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, RECORD_AUDIO_PERMISSION))
                {
                    activity.confirmEndCall();
                    break;
                }

                if (PermissionUtils.verifyPermissions(results))
                {
                    if (pendingRequest != null)
                    {
                        pendingRequest.grant();
                    }
                }
                else
                {
                    activity.confirmEndCall();
                }

                pendingRequest = null;
                break;

            default:
                break;
        }
    }

    private static GrantableRequest pendingRequest;
}

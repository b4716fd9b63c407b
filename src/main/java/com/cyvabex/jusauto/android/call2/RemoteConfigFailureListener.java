/*
 * Shared stateless failure callback for remote config fetches: it logs the exception message as a
 * warning and records a failed fetch in analytics.
 */
package com.cyvabex.jusauto.android.call2;

import android.util.Log;

import com.cyvabex.analytics.Analytics;
import com.google.android.gms.tasks.OnFailureListener;

public final class RemoteConfigFailureListener implements OnFailureListener
{
    private static final RemoteConfigFailureListener INSTANCE = new RemoteConfigFailureListener();

    private RemoteConfigFailureListener()
    {
    }

    public static OnFailureListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void onFailure(Exception exception)
    {
        Log.w("RemoteConfig", "Error fetching config: " + exception.getMessage());
        Analytics.logRemoteConfigResult(false);
    }
}

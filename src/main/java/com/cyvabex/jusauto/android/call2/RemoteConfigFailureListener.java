package com.cyvabex.jusauto.android.call2;

import android.util.Log;

import com.cyvabex.analytics.Analytics;

/**
 * Has no state, so one shared instance serves every caller.
 */
public final class RemoteConfigFailureListener implements com.google.android.gms.b.b
{
    private static final RemoteConfigFailureListener INSTANCE = new RemoteConfigFailureListener();

    private RemoteConfigFailureListener()
    {
    }

    public static com.google.android.gms.b.b getInstance()
    {
        return INSTANCE;
    }

    /**
     * Counterpart of the success path in RouterConfig.onConfigFetched, which reports true.
     */
    @Override
    public final void a(Exception exception)
    {
        Log.w("RemoteConfig", "Error fetching config: " + exception.getMessage());
        Analytics.logRemoteConfigResult(false);
    }
}

/*
 * Forwards each logged event unchanged to Firebase Analytics, using one FirebaseAnalytics instance
 * obtained at construction.
 */
package com.cyvabex.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseLogger extends BaseLogger {
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseLogger(Context context) {
        // Passing the application context keeps a short-lived Activity context from being handed
        // to FirebaseAnalytics.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public final void logEvent(String eventName, Bundle eventParams) {
        firebaseAnalytics.logEvent(eventName, eventParams);
    }
}

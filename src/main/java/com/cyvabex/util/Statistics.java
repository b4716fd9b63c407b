package com.cyvabex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Statistics.
 * this class is used to record the statistic info;
 *
 */
public final class Statistics {

    /**
     * Record a event, just record once;
     * @param context Context context
     * @param event event name;
     */
    @SuppressWarnings("WeakerAccess")
    public static void recordOnce(final Context context, final String event) {
        // Each event is a boolean key in the "statistics" preferences. Only the first call writes;
        // later calls change nothing.
        SharedPreferences prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        if (!prefs.getBoolean(event, false)) {
            prefs.edit().putBoolean(event, true).apply();
        }
    }
}

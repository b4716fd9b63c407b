/*
 * Writes the "driving" flag into another package's "status" preferences through RemotePreferences;
 * apply() saves it without blocking the caller.
 */
package com.cyvabex.helper;

import android.content.Context;

import com.crossbowffs.remotepreferences.RemotePreferences;

public final class DrivingStatePrefs {
    public static void setDriving(Context context, boolean driving) {
        RemotePreferences prefs = new RemotePreferences(
                context, "com.cyvabex.jusauto.android", "status");
        prefs.edit().putBoolean("driving", driving).apply();
    }
}

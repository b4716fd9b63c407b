/*
 * Reads two advanced on/off flags from the default shared preferences, each false until stored;
 * TrafficModeSettings reads the 720p flag to pick fixed video bitrates and a 1280 hd resolution.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public final class AdvancedSettingsPrefs {

    public static boolean isTestModeEnabled(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("version_advanced_test_mode", false);
    }

    public static boolean isResolution720pEnabled(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("version_advanced_resolution_720p", false);
    }
}

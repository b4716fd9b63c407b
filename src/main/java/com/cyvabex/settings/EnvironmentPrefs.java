/*
 * Maps the stored environment name to its position in the environments string array, and keeps
 * per-environment strings in the default shared preferences under keys prefixed with that
 * position.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvabex.resources.ResourceIds.ArrayResourceIds;

public final class EnvironmentPrefs {

    /**
     * Returns the array position whose entry equals the stored "environment_type"; a missing or
     * unmatched value falls back to 0, e.g. stored "b" with environments ["a", "b"] gives 1.
     */
    public static int getEnvironmentIndex(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String environments[] = getEnvironments(context);
        final String type = sharedPreferences.getString("environment_type", "");
        final int size = environments.length;
        for (int i = 0; i < size; ++i) {
            if (TextUtils.equals(type, environments[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index 2 with key "host" reads the entry "2;host"; an absent entry reads as "".
     */
    public static String getKeyedString(Context context, int index, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(index + ";" + key, "");
    }

    public static void putKeyedString(Context context, int index, String key,
                                         String value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String keyed = index + ";" + key;
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPreferences.edit().putString(keyed, value).apply();
    }

    public static String[] getEnvironments(Context context) {
        return context.getResources()
                .getStringArray(ArrayResourceIds.environments);
    }

}

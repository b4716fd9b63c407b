/*
 * Returns the stored language choice from the default shared preferences, or "auto" when none has
 * been stored.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public final class LanguagePrefs {

    public static String getLanguage(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("key_language", "auto");
    }
}

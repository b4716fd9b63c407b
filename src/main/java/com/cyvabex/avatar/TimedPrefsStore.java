/*
 * Records expiry times as absolute epoch milliseconds, both in memory and in a private
 * SharedPreferences file named at construction.
 */
package com.cyvabex.avatar;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvabex.app.JApplication;

import java.util.HashMap;

public abstract class TimedPrefsStore {
    private String prefsName;
    private HashMap<String, Long> expiries = new HashMap<>();

    public TimedPrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    public final void putExpiring(String key, long duration) {
        SharedPreferences prefs = JApplication.instance.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        // Example: a duration of 60000 at time T stores T+60000.
        long expfd = System.currentTimeMillis() + duration;
        this.expiries.put(key, expfd);
        prefs.edit().putLong(key, expfd).apply();
    }
}

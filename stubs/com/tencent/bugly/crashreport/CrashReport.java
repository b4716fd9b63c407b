/*
 * Stand-in for Tencent Bugly's CrashReport (crash report service): reports are logged, not sent.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void setUserId(String userId) {
        Log.i("CrashReport", "user " + userId);
    }

    public static void postCatchedException(Throwable thr) {
        Log.e("CrashReport", "caught exception", thr);
    }
}

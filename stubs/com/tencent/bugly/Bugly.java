/*
 * Stand-in for Tencent Bugly (crash report and Beta upgrade service, com.tencent.bugly): the
 * served 1.4.2 fails the JVM's verifier. init keeps the application context for Beta's upgrade
 * check and logs the start; nothing is sent anywhere.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static Context applicationContext;

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        applicationContext = context.getApplicationContext();
        Log.i("Bugly", "init " + appId + " version " + strategy.appVersion + " channel " + strategy.appChannel);
    }
}

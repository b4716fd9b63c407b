/*
 * Stand-in for Xiaomi MiPush's MiPushClient (push service): there is no MiPush service on this
 * device, so requests are logged and answer nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId);
    }

    public static void unregisterPush(Context context) {
        Log.i("MiPushClient", "unregisterPush");
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Log.i("MiPushClient", "setUserAccount " + userAccount);
    }

    public static void clearNotification(Context context) {
    }
}

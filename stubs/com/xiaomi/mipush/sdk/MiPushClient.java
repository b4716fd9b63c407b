/*
 * Stand-in for Xiaomi MiPush's MiPushClient (push service). There is no MiPush service on this
 * device: registering answers the app's PushMessageReceiver at once with a "register" command
 * result and a registration id made by the stand-in, once per process, as the service would; the
 * user accounts (aliases) set are kept until unregistering.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class MiPushClient {

    private static final String regId = UUID.randomUUID().toString();
    private static final List<String> userAccounts = new ArrayList<>();

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId);
        Intent intent = new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putStringArrayListExtra("commandArguments", new ArrayList<>(Collections.singletonList(regId)));
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        Log.i("MiPushClient", "unregisterPush");
        userAccounts.clear();
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Log.i("MiPushClient", "setUserAccount " + userAccount);
        if (!userAccounts.contains(userAccount)) {
            userAccounts.add(userAccount);
        }
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(userAccounts);
    }

    public static void clearNotification(Context context) {
    }
}

/*
 * Stand-in for Xiaomi MiPush's PushMessageReceiver (push service): what the MiPush service
 * broadcasts to the app is handed on, a command result (an intent with a "command" extra) to
 * onCommandResult, a message shown as a notification (MESSAGE_ARRIVED) to
 * onNotificationMessageArrived, and a pass-through message (RECEIVE_MESSAGE, its text in the
 * "content" extra) to onReceivePassThroughMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getLongExtra("resultCode", 0), intent.getStringArrayListExtra("commandArguments")));
        } else if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra("content")));
        } else if (RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}

/*
 * Completes account creation: resets both auth-code request counters, then sets state 12.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CreateOkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AccountManager.otherRequestCount = 0;
        AccountManager.smsRequestCount = 0;
        AccountManager.setState(12, 0);
    }
}

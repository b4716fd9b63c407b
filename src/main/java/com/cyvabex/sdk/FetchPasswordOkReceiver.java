/*
 * Completes a password fetch: resets both auth-code request counters, then sets state 9.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FetchPasswordOkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("MtcDelegate", "mtcUeCbFetchOk");
        AccountManager.otherRequestCount = 0;
        AccountManager.smsRequestCount = 0;
        AccountManager.setState(9, 0);
    }
}

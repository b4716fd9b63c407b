/*
 * On a successful auth-code request, clears the stored client auth code and moves AccountManager
 * to state 6.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthCodeOkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("MtcDelegate", "mtcUeCbRequestAuthCodeOk");
        AccountManager.authCode = null;
        AccountManager.setState(6, 0);
    }
}

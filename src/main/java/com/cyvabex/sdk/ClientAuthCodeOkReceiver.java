/*
 * Handles a successful client auth-code request by storing the returned code in
 * AccountManager.authCode and moving to state 6.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class ClientAuthCodeOkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String result;
        try {
            String info = intent.getStringExtra("info");
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            result = jsonObject.getString("MtcUeAuthCodeKey");
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable code counts as a failure with -5, the code the request path
            // posts when the native call is refused.
            AccountManager.onAuthCodeFailed(-5);
            return;
        }
        Logger.logInfo("MtcDelegate", "mtcUeCbRequestAuthCodeOk");
        AccountManager.authCode = result;
        AccountManager.setState(6, 0);
    }
}

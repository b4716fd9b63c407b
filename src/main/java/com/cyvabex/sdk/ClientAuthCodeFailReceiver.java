/*
 * Turns a failed client auth-code request into the auth-code failure state, taking the reason from
 * the JSON "info" extra.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class ClientAuthCodeFailReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1004 remains when the extra is missing, does not parse or has no reason key.
        int result = -1004;
        try {
            String info = intent.getStringExtra("info");
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            result = jsonObject.getInt("MtcUeReasonKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountManager.onAuthCodeFailed(result);
    }
}

/*
 * Turns a failed auth-code request into AccountManager's auth-code failure state, reading the
 * reason from the JSON "info" extra.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class AuthCodeFailReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1004 remains when the extra is missing, does not parse or lacks the reason key.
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

/*
 * Moves AccountManager to state 13 when account creation fails, with the reason taken from the
 * JSON "info" extra.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class CreateFailReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1003 remains when the extra is missing, does not parse or has no reason key.
        int result = -1003;
        try {
            String info = intent.getStringExtra("info");
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            result = jsonObject.getInt("MtcUeReasonKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountManager.setState(13, result);
    }
}

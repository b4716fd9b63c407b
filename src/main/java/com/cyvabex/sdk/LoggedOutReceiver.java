/*
 * Reports a logout not started by the app as a passive logout, with the status code taken from the
 * JSON "info" extra.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class LoggedOutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1001 remains when the extra is missing, does not parse or has no status key.
        int result = -1001;
        try {
            String info = intent.getStringExtra("info");
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            result = jsonObject.getInt("MtcCliStatusCodeKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountManager.onLogouted(false, result);
    }
}

/*
 * Routes a failed account query to AccountManager.onQueryAccountFailed, reading the code from the
 * JSON "info" extra.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class QueryAccountFailReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int result = -1002;
        try {
            String info = intent.getStringExtra("info");
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // The reason key is preferred over the status key. With neither present, or if parsing
            // fails, -1002 is reported.
            if (jsonObject.has("MtcUeReasonKey")) {
                result = jsonObject.getInt("MtcUeReasonKey");
            } else if (jsonObject.has("MtcCliStatusCodeKey")) {
                result = jsonObject.getInt("MtcCliStatusCodeKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountManager.onQueryAccountFailed(result);
    }
}

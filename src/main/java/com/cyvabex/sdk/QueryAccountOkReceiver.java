/*
 * Reads the reason from an account-query result and turns it into state 3 or the query failure
 * state 4.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;

final class QueryAccountOkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int result;
        try {
            String info = intent.getStringExtra("info");
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            result = jsonObject.getInt("MtcUeReasonKey");
            // Only 0 or 1 is accepted, and it is passed as the statCode of state 3. Any other
            // reason becomes -1007 and a parse error becomes -1006, and both go to the failure
            // path.
            if (!(result == 0 || result == 1)) {
                result = -1007;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1006;
        }
        if (result < 0) {
            AccountManager.onQueryAccountFailed(result);
        } else {
            Logger.logInfo("MtcDelegate", "mtcUeCbQueryAccountOk:" + result);
            AccountManager.setState(3, result);
        }
    }
}

/*
 * After a successful login, stops any relogin backoff and sets state 16.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUe;

final class LoginOkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("MtcDelegate", "loginOk");
        AccountManager.cancelRelogin();
        AccountManager.setState(16, 0);
        if (AccountManager.isLoggedIn()) {
            // A stored "phone_not_verified" value is sent as a user property. PropertySetCallback
            // clears it once the set succeeds.
            String phoneNotVerified = MtcProfDb.Mtc_ProfDbGetExtParm("phone_not_verified");
            if (!TextUtils.isEmpty(phoneNotVerified)) {
                MtcUe.Mtc_UeSetProperty(MtcNotify.addCallback(new PropertySetCallback()), "phone_not_verified", phoneNotVerified);
            }
        }
    }
}

/*
 * Clears the stored "phone_not_verified" parameter only on a set-property success, and unregisters
 * itself after any notification.
 */
package com.cyvabex.sdk;

import com.cyvabex.cloud.lemon.MtcProfDb;

final class PropertySetCallback implements MtcNotify.NotifyCallback {

    @Override
    public void onNotified(String name, int cookie, String info) {
        if ("MtcUeSetPropertyOkNotification".equals(name)) {
            MtcProfDb.Mtc_ProfDbSetExtParm("phone_not_verified", null);
        }
        MtcNotify.removeCallback(cookie, this);
    }
}

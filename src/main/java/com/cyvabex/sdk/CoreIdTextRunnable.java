package com.cyvabex.sdk;

import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUe;

/**
 * Runs the account query for the captured id type and id, reporting a rejected call as state 4
 * with -2, as AccountManager.queryAccount does. A new instance is made per create.
 */
final class CoreIdTextRunnable implements Runnable {
    private final int coreId;
    private final String text;

    private CoreIdTextRunnable(int coreId, String text) {
        this.coreId = coreId;
        this.text = text;
    }

    public static Runnable create(int coreId, String text) {
        return new CoreIdTextRunnable(coreId, text);
    }

    @Override
    public void run() {
        if (MtcConstants.ZOK != MtcUe.Mtc_UeQueryAccount(0L, coreId, text)) {
            AccountManager.onQueryAccountFailed(-2);
        }
    }
}

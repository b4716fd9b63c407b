/*
 * Treats this broadcast as an active logout, returning to state 1 and forgetting the saved user.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AccountManager.onLogouted(true, 0);
    }
}

package com.cyvabex.calllog;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.cyvabex.app.JApplication;
import com.cyvabex.data.CallLog;
import com.cyvabex.sdk.ImNotifier;

import io.realm.Realm;

/**
 * Decides when a missed call counts as seen: when it is logged while the screen is on and
 * unlocked. A row left unread is checked once more by markRead.
 */
public final class CallLogReadTracker {

    public static boolean canMarkRead() {
        Context context = JApplication.instance;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return powerManager.isInteractive() && !keyguardManager.isKeyguardLocked();
    }

    /**
     * Runs on the call log handler's thread, whose Realm holds the row.
     */
    public static void markRead(Realm realm, final CallLog callLog) {
        if (callLog.isValid() && canMarkRead()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    callLog.setRead(true);
                }
            });
        }
    }

    /**
     * With every call read, the missed-call notifications are cleared.
     */
    public static void onAllRead() {
        ImNotifier.cancelNotifications(JApplication.instance);
    }
}

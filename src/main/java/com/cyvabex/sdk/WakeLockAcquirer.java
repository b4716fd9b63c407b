/*
 * Acquires a partial wake lock for 180 seconds, reusing one static lock, and hands it to
 * WakeLockReleaser so it can be released early. If the lock is already held, it is released first,
 * so each call restarts the timeout instead of stacking holds.
 */
package com.cyvabex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public final class WakeLockAcquirer {
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint("Wakelock")
    public static void acquireWakeLock() {
        // 180000 ms is three minutes; a negative value would take the acquire path with no
        // timeout.
        long millis = 180000;
        Logger.logInfo("MtcWakeLock", "acquire:" + millis);

        if (wakeLock == null) {
            // AccountManager.context must be set before the first call, because the lock is
            // created from it here.
            PowerManager powerManager = (PowerManager) AccountManager.context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            // On API 10 and below, the lock is made non-reference-counted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                wakeLock.setReferenceCounted(false);
            }
        } else if (wakeLock.isHeld()){
            try {
                wakeLock.release();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            Logger.logInfo("MtcWakeLock", "acquire already");
        }

        // The releaser gets the same lock before it is acquired, so an early release targets this
        // hold.
        WakeLockReleaser.wakeLock = wakeLock;
        if (millis < 0) {
            wakeLock.acquire();
        } else {
            wakeLock.acquire(millis);
        }

        Logger.logInfo("MtcWakeLock", "acquire end");
    }
}

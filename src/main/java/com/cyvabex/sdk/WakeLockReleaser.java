/*
 * Releases the wake lock last handed over by WakeLockAcquirer and clears the reference, so a
 * second call does nothing.
 */
package com.cyvabex.sdk;

import android.os.PowerManager;

public final class WakeLockReleaser {
    public static PowerManager.WakeLock wakeLock = null;

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                // A failing release, such as for a timed lock whose timeout has already run out,
                // is only logged, and the reference is still cleared.
                wakeLock.release();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            wakeLock = null;
        }
    }
}

/*
 * Single shared instance; running it reports an auth code failure with -5 through
 * AccountManager.onAuthCodeFailed.
 */
package com.cyvabex.sdk;

final class ResetCoreRunnable implements Runnable {
    private static final ResetCoreRunnable INSTANCE = new ResetCoreRunnable();

    private ResetCoreRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AccountManager.onAuthCodeFailed(-5);
    }
}

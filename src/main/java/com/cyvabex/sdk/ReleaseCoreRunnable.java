/*
 * Single shared instance; running it reports a fetch failure with code -6 through
 * AccountManager.onFetchFailed.
 */
package com.cyvabex.sdk;

final class ReleaseCoreRunnable implements Runnable {
    private static final ReleaseCoreRunnable INSTANCE = new ReleaseCoreRunnable();

    private ReleaseCoreRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AccountManager.onFetchFailed(-6);
    }
}

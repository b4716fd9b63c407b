/*
 * Single shared instance; running it sets the account state to 13 with -3 through
 * AccountManager.setState.
 */
package com.cyvabex.sdk;

final class ClearCoreRunnable implements Runnable {
    private static final ClearCoreRunnable INSTANCE = new ClearCoreRunnable();

    private ClearCoreRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AccountManager.setState(13, -3);
    }
}

/*
 * Single shared instance, so posting it repeatedly reuses one object; running it calls
 * AccountManager.onLogouted with true and 0.
 */
package com.cyvabex.sdk;

final class PauseCoreRunnable implements Runnable {
    private static final PauseCoreRunnable INSTANCE = new PauseCoreRunnable();

    private PauseCoreRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AccountManager.onLogouted(true, 0);
    }
}

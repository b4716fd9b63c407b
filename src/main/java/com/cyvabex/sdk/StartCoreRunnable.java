package com.cyvabex.sdk;

/**
 * Adds the captured listener through AccountManager.addListener. Each create call makes a new
 * instance.
 */
final class StartCoreRunnable implements Runnable {
    private final AccountManager.StateListener listener;

    private StartCoreRunnable(AccountManager.StateListener listener) {
        this.listener = listener;
    }

    public static Runnable create(AccountManager.StateListener listener) {
        return new StartCoreRunnable(listener);
    }

    @Override
    public void run() {
        AccountManager.addListener(listener);
    }
}

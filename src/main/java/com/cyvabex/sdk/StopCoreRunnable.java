package com.cyvabex.sdk;

/**
 * Removes the captured listener through AccountManager.removeListener. Each create call makes
 * a new instance.
 */
final class StopCoreRunnable implements Runnable {
    private final AccountManager.StateListener listener;

    private StopCoreRunnable(AccountManager.StateListener listener) {
        this.listener = listener;
    }

    public static Runnable create(AccountManager.StateListener listener) {
        return new StopCoreRunnable(listener);
    }

    @Override
    public void run() {
        AccountManager.removeListener(listener);
    }
}

package com.cyvabex.sdk;

/**
 * Runs AccountManager.access$3500 with the captured listener. Each create call makes a new
 * instance.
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
        AccountManager.access$3500(listener);
    }
}

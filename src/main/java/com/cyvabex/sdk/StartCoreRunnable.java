package com.cyvabex.sdk;

/**
 * Runs AccountManager.access$3400 with the captured listener. Each create call makes a new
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
        AccountManager.access$3400(listener);
    }
}

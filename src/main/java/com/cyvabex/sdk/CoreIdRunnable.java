package com.cyvabex.sdk;

/**
 * Defers AccountManager.onLoginFailed for the captured core id to whoever runs it.
 */
final class CoreIdRunnable implements Runnable {
    private final int coreId;

    private CoreIdRunnable(int coreId) {
        this.coreId = coreId;
    }

    public static Runnable create(int coreId) {
        return new CoreIdRunnable(coreId);
    }

    @Override
    public void run() {
        AccountManager.onLoginFailed(coreId);
    }
}

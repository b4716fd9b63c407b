package com.cyvabex.sdk;

/**
 * Defers AccountManager.onQueryAccountFailed for the captured core id to whoever runs it.
 */
final class CoreIdRunnableN implements Runnable {
    private final int coreId;

    private CoreIdRunnableN(int coreId) {
        this.coreId = coreId;
    }

    public static Runnable create(int coreId) {
        return new CoreIdRunnableN(coreId);
    }

    @Override
    public void run() {
        AccountManager.onQueryAccountFailed(coreId);
    }
}

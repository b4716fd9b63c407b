/*
 * Each create returns a new runnable holding one value, which run passes to
 * AccountManager.onQueryAccountFailed as its code.
 */
package com.cyvabex.sdk;

final class QueryAccountFailedRunnable implements Runnable {
    private final int coreId;

    private QueryAccountFailedRunnable(int coreId) {
        this.coreId = coreId;
    }

    public static Runnable create(int coreId) {
        return new QueryAccountFailedRunnable(coreId);
    }

    @Override
    public void run() {
        AccountManager.onQueryAccountFailed(coreId);
    }
}

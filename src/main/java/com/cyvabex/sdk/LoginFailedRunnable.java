/*
 * Each create returns a new runnable holding one core id, which run passes to
 * AccountManager.onLoginFailed.
 */
package com.cyvabex.sdk;

final class LoginFailedRunnable implements Runnable {
    private final int coreId;

    private LoginFailedRunnable(int coreId) {
        this.coreId = coreId;
    }

    public static Runnable create(int coreId) {
        return new LoginFailedRunnable(coreId);
    }

    @Override
    public void run() {
        AccountManager.onLoginFailed(coreId);
    }
}

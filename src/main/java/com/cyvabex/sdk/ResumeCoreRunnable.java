/*
 * Single shared instance; running it calls AccountManager.onAuthCodeFailed with -5, the same call
 * ResetCoreRunnable makes.
 */
package com.cyvabex.sdk;

final class ResumeCoreRunnable implements Runnable {
    private static final ResumeCoreRunnable INSTANCE = new ResumeCoreRunnable();

    private ResumeCoreRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AccountManager.onAuthCodeFailed(-5);
    }
}

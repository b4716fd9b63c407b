package com.cyvabex.sdk;

/**
 * Runs AccountManager.access$3900 with the captured id and text. A new instance is made per
 * create.
 */
final class CoreIdTextRunnable implements Runnable {
    private final int coreId;
    private final String text;

    private CoreIdTextRunnable(int coreId, String text) {
        this.coreId = coreId;
        this.text = text;
    }

    public static Runnable create(int coreId, String text) {
        return new CoreIdTextRunnable(coreId, text);
    }

    @Override
    public void run() {
        AccountManager.access$3900(coreId, text);
    }
}

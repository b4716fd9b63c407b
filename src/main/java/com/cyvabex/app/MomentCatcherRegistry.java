/*
 * Static front for the current MomentCatcher. It starts with a do-nothing implementation, so calls
 * made before setCatcher are silently ignored. Every static method forwards to whichever catcher
 * was installed last.
 */
package com.cyvabex.app;

public final class MomentCatcherRegistry {

    public static MomentCatcher sCatcher = new MomentCatcher() {

        @Override
        public final void recordManualLogin(int type) {

        }

        @Override
        public final void tryUpdateUnblockData() {

        }

        @Override
        public final void onNeedLoadData() {

        }

        @Override
        public final void onEveryOpen() {

        }
    };

    /**
     * Rejecting null means the forwarding methods below never dereference null.
     */
    public static void setCatcher(MomentCatcher catcher) {
        if (catcher == null) {
            throw new IllegalArgumentException("setMomentCatcher can't be null");
        }
        sCatcher = catcher;
    }

    /**
     * Always records login type 1.
     */
    public static void recordManualLogin() {
        sCatcher.recordManualLogin(1);
    }

    public static void tryUpdateUnblockData() {
        sCatcher.tryUpdateUnblockData();
    }

    public static void onNeedLoadData() {
        sCatcher.onNeedLoadData();
    }

    public static void onEveryOpen() {
        sCatcher.onEveryOpen();
    }
}

/*
 * Callbacks for login, open and data-loading moments, installed through MomentCatcherRegistry.
 */
package com.cyvabex.app;

public interface MomentCatcher {

    void recordManualLogin(int type);

    void tryUpdateUnblockData();

    void onNeedLoadData();

    void onEveryOpen();

}

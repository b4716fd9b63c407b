/*
 * Runnable that LogOutClickListener posts to AccountManager.handler. It calls
 * AccountManager.logout() on that handler's thread.
 */
package com.cyvabex.settings;

import com.cyvabex.sdk.AccountManager;

final class LogOutRunnable implements Runnable
{

    LogOutRunnable(AccountActivity.AccountFragment accountfragment)
    {
        super();
        fragment = accountfragment;
    }

    public final void run()
    {
        AccountManager.logout();
    }

    final AccountActivity.AccountFragment fragment;
}

/*
 * Negative-button handler for the log-out confirmation. Its empty onClick means Cancel only closes
 * the dialog, and no logout starts.
 */
package com.cyvabex.settings;

import android.content.DialogInterface;

final class CancelLogOutListener implements DialogInterface.OnClickListener
{
    final AccountActivity.AccountFragment fragment;

    CancelLogOutListener(AccountActivity.AccountFragment accountfragment)
    {
        super();
        fragment = accountfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}

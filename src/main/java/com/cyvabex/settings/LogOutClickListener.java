/*
 * Runs when log-out is confirmed. It shows an indeterminate Logging out dialog, stores it in the
 * fragment's progressDialog for later dismissal, and posts a LogOutRunnable to AccountManager's
 * handler so the logout itself runs outside this click.
 */
package com.cyvabex.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;

final class LogOutClickListener
    implements android.content.DialogInterface.OnClickListener
{

    LogOutClickListener(AccountActivity.AccountFragment accountfragment)
    {
        super();
        fragment = accountfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {

        // The fragment is registered again here because it removes its state listener on state 6.
        // Without this, it would miss the state changes that end the logout.
        AccountManager.addListener(fragment);
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, fragment.getResources().getString(R.string.Logging_out), true);
        AccountManager.handler.post(new LogOutRunnable(fragment));
    }

    final AccountActivity.AccountFragment fragment;
}

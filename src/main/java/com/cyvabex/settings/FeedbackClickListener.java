/*
 * Handles the Feedback button of AccountFragment's service-unavailable dialog. It opens
 * FeedbackActivity from the fragment, with extra_login_step set to 4 in the intent.
 */
package com.cyvabex.settings;

import android.content.DialogInterface;
import android.content.Intent;

final class FeedbackClickListener implements DialogInterface.OnClickListener {

    final AccountActivity.AccountFragment fragment;

    FeedbackClickListener(AccountActivity.AccountFragment accountfragment) {
        super();
        fragment = accountfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(fragment.getActivity(), FeedbackActivity.class);
        intent.putExtra("extra_login_step", 4);
        fragment.startActivity(intent);
    }

}

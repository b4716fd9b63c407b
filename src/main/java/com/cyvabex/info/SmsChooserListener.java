/*
 * Handles a pick in the SMS chooser. The clicked position indexes the same array the dialog
 * listed, and the SMS intent is sent only while the fragment is still attached.
 */
package com.cyvabex.info;

import android.content.DialogInterface;

final class SmsChooserListener implements DialogInterface.OnClickListener {
    final InfoFragment fragment;
    final String[] items;

    SmsChooserListener(InfoFragment fragment, String[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isAdded()) {
            fragment.sendSms(items[which]);
        }
    }
}

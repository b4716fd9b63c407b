/*
 * Button handler for a confirmation dialog. When pressed, it runs an AddBlacklistTransaction on
 * the fragment's Realm, so the blacklist write happens inside one transaction.
 */
package com.cyvabex.info;

import android.content.DialogInterface;

final class AddBlacklistClickListener implements DialogInterface.OnClickListener {
    final InfoFragment fragment;

    AddBlacklistClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.realm.executeTransaction(new AddBlacklistTransaction(this));
    }
}

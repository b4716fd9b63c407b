/*
 * Realm transaction that deletes the fragment's held blacklist row and clears the reference, so
 * later menu checks treat the account as unblocked.
 */
package com.cyvabex.info;

import io.realm.Realm;

final class BlacklistRemoveTransaction implements Realm.Transaction {
    final InfoFragment fragment;

    BlacklistRemoveTransaction(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute(Realm realm) {
        fragment.blacklistEntry.deleteFromRealm();
        fragment.blacklistEntry = null;
    }
}

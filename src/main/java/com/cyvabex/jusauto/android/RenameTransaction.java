/*
 * Realm transaction that writes the new name onto the managed friend. It has to run inside
 * executeTransaction, because Realm rejects writes to managed objects made outside a transaction.
 */
package com.cyvabex.jusauto.android;

import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

final class RenameTransaction implements Realm.Transaction {

    final EditNameClickListener listener;
    final ServerFriend friend;
    final String newName;

    RenameTransaction(EditNameClickListener listener, ServerFriend friend, String newName) {
        this.listener = listener;
        this.friend = friend;
        this.newName = newName;
    }

    @Override
    public final void execute(Realm realm) {
        friend.setName(newName);
    }
}

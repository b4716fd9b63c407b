/*
 * Realm transaction that marks the shown account as blocked. When the fragment holds no blacklist
 * row, it creates a RealmBlockFriend row named after the fragment's address. When a row is held
 * and its contact id is nonzero, it sets that id to zero. In every case it then writes the
 * fragment's accountId and accountType into the row and sets block to true.
 */
package com.cyvabex.info;

import com.cyvabex.data.RealmBlockFriend;

import io.realm.Realm;

final class AddBlacklistTransaction implements Realm.Transaction {
    final AddBlacklistClickListener listener;

    AddBlacklistTransaction(AddBlacklistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute(Realm realm) {
        if (listener.fragment.blacklistEntry == null) {
            listener.fragment.blacklistEntry = realm.createObject(RealmBlockFriend.class);
            listener.fragment.blacklistEntry.setName(listener.fragment.address);
        } else if (listener.fragment.blacklistEntry.getContactId() != 0) {
            listener.fragment.blacklistEntry.setContactId(0);
        }
        listener.fragment.blacklistEntry.setId(listener.fragment.accountId);
        listener.fragment.blacklistEntry.setType(listener.fragment.accountType);
        listener.fragment.blacklistEntry.setBlock(true);
    }
}

/*
 * Meant to be run inside a Realm write transaction, for example through
 * RealmManager.executeTransaction. The number logged is the count of matching rows taken just
 * before they are removed.
 */
package com.cyvabex.data;

import com.cyvabex.sdk.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

// Removes every stored block record whose isBlock value is false.
public final class DeleteUnblockedTransaction implements Realm.Transaction {
    @Override
    public final void execute(Realm realm) {
        RealmResults<RealmBlockFriend> results = realm.where(RealmBlockFriend.class).equalTo("isBlock", false).findAll();
        Logger.logInfo("RealmBlockUtils", "tryUpdateUnblockDataByFalseValue delete " + results.size());
        results.deleteAllFromRealm();
    }
}

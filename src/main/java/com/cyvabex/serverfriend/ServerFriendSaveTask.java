/*
 * Realm transaction that applies one sync batch. It upserts the added and changed friends, deletes
 * the removed ones by uid, logs each entry and advances the stored sync timestamp. The caller's
 * executeTransaction commits all of this together or rolls all of it back.
 */
package com.cyvabex.serverfriend;

import com.cyvabex.data.ServerFriend;
import com.cyvabex.sdk.Logger;

import io.realm.Realm;

import java.util.List;

final class ServerFriendSaveTask implements Realm.Transaction {

    final List<ServerFriend> added;
    final List<ServerFriend> changed;
    final List<String> removed;
    final long timestamp;

    ServerFriendSaveTask(List<ServerFriend> added, List<ServerFriend> changed, List<String> removed, long timestamp) {
        this.added = added;
        this.changed = changed;
        this.removed = removed;
        this.timestamp = timestamp;
    }

    @Override
    public void execute(Realm realm) {
        // Null or empty lists are skipped, so a batch that carries only a newer timestamp still
        // advances the sync time.
        if (added != null && added.size() > 0) {
            Logger.logInfo("ServerFriend", "ServerFriendStorage.save: added, size=" + added.size());
            for (ServerFriend friend : added) {
                Logger.logInfo("ServerFriend", "ServerFriendStorage.save: added, " + friend);
            }
            // copyToRealmOrUpdate overwrites any row with the same primary key, so a re-sent added
            // friend is updated, not duplicated.
            realm.copyToRealmOrUpdate(added);
        }
        if (changed != null && changed.size() > 0) {
            Logger.logInfo("ServerFriend", "ServerFriendStorage.save: changed, size=" + changed.size());
            for (ServerFriend friend : changed) {
                Logger.logInfo("ServerFriend", "ServerFriendStorage.save: changed, " + friend);
            }
            realm.copyToRealmOrUpdate(changed);
        }
        if (removed != null && removed.size() > 0) {
            Logger.logInfo("ServerFriend", "ServerFriendStorage.save: removed, size=" + removed.size());
            for (String uid : removed) {
                Logger.logInfo("ServerFriend", "ServerFriendStorage.save: removed, uid=" + uid);
            }
            // The in query deletes only rows whose uid is listed; listed uids with no row match
            // nothing.
            realm.where(ServerFriend.class).in("uid", removed.toArray(new String[removed.size()])).findAll().deleteAllFromRealm();
        }
        // keep the newest sync timestamp
        ServerFriendStorage.advanceSyncTime(realm, timestamp);
    }

}

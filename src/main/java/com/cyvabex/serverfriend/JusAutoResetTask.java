package com.cyvabex.serverfriend;

import com.cyvabex.cloud.lemon.MtcGroup;
import com.cyvabex.data.RealmSyncEntry;
import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

/**
 * Clears the friend's JusAuto flag and advances the sync timestamp in the same transaction; the
 * timestamp never moves backward.
 */
final class JusAutoResetTask implements Realm.Transaction {

    final ServerFriend friend;
    final long timestamp;

    JusAutoResetTask(ServerFriend friend, long timestamp) {
        this.friend = friend;
        this.timestamp = timestamp;
    }

    @Override
    public void execute(Realm realm) {
        friend.putFlag("JusAuto", false);
        RealmSyncEntry entry = realm.where(RealmSyncEntry.class).findFirst();
        if (entry == null) {
            entry = realm.createObject(RealmSyncEntry.class);
            entry.setToken(MtcGroup.Mtc_GroupGetUid());
        }
        if (timestamp > entry.getTimestamp()) {
            entry.setTimestamp(timestamp);
        }
    }

}

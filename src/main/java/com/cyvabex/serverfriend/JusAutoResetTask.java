/*
 * Realm transaction that clears a friend's JusAuto flag and, in the same transaction, moves the
 * stored sync timestamp forward when the given one is newer.
 */
package com.cyvabex.serverfriend;

import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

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
        ServerFriendStorage.advanceSyncTime(realm, timestamp);
    }

}

/*
 * Realm transaction that sets the captured friend's JusAuto flag to false and changes no other
 * field or status.
 */
package com.cyvabex.serverfriend;

import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

final class JusAutoClearTask implements Realm.Transaction {

    final ServerFriend friend;

    JusAutoClearTask(ServerFriend friend) {
        this.friend = friend;
    }

    @Override
    public void execute(Realm realm) {
        friend.putFlag("JusAuto", false);
    }

}

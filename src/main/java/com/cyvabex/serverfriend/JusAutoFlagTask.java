/*
 * Realm transaction, run by ServerFriendStorage.setCyvaBexFlag, that adds or removes a friend's
 * JusAuto state and marks the friend "updating" in both cases.
 */
package com.cyvabex.serverfriend;

import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

final class JusAutoFlagTask implements Realm.Transaction {

    private final boolean adding;
    private final ServerFriend friend;

    JusAutoFlagTask(boolean adding, ServerFriend friend) {
        this.adding = adding;
        this.friend = friend;
    }

    @Override
    public void execute(Realm realm) {
        if (adding) {
            // Only a friend with no JusAuto key at all gets a new add time and the flag; a key
            // already present, even false, keeps the old values.
            if (!friend.hasKey("JusAuto")) {
                friend.setAddTime(System.currentTimeMillis());
                friend.putFlag("JusAuto", true);
            }
            friend.putFlag("CyvaBex", true);
        } else {
            // Removal zeroes both times and clears JusAuto but leaves the CyvaBex flag as it was.
            friend.setAddTime(0);
            friend.setCallTime(0);
            friend.putFlag("JusAuto", false);
        }
        friend.setStatus("updating");
    }

}

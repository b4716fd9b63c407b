/*
 * Realm transaction that deletes every ServerFriend row whose uid is null. One shared instance is
 * kept, since it holds no state, and FriendList runs it before querying friends.
 */
package com.cyvabex.jusauto.android.friend;

import com.cyvabex.data.ServerFriend;

import io.realm.Realm;
import io.realm.RealmResults;

final class FriendRealmInitializer implements Realm.Transaction {

    private static final FriendRealmInitializer instance;

    static {
        instance = new FriendRealmInitializer();
    }

    private FriendRealmInitializer() {
    }

    public static Realm.Transaction getInstance() {
        return instance;
    }

    @Override
    public final void execute(Realm realm) {
        RealmResults<ServerFriend> friends = realm.where(ServerFriend.class).isNull("uid").findAll();
        friends.deleteAllFromRealm();
    }

}

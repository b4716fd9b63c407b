/*
 * Receives the result of the presence query started from the friend info dialog for one friend.
 * When the returned status for that uid differs from the cached one, it stores the new status on
 * the FriendItem, redraws the list and updates the dialog's invite and status views. A nonzero
 * drive status also sends the stored friend to the server through ServerFriendManager.
 */
package com.cyvabex.jusauto.android;

import android.widget.TextView;

import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.UserStatusManager;
import com.cyvabex.jusauto.android.friend.FriendItem;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.serverfriend.ServerFriendStorage;

import io.realm.Realm;

import java.util.HashMap;

final class PresenceCallback implements UserStatusManager.UserStatusListener {

    final MainActivity activity;
    final FriendItem item;
    final TextView invite;
    final TextView status;

    PresenceCallback(MainActivity activity, FriendItem item, TextView invite, TextView status) {
        this.activity = activity;
        this.item = item;
        this.invite = invite;
        this.status = status;
    }

    @Override
    public final void onStatusLoaded(HashMap<String, BuddyStatus> drivingStatus) {
        // The map can hold other uids or none. A missing entry leaves the item, the views and the
        // server untouched.
        BuddyStatus newStatus = drivingStatus.get(item.uid);
        BuddyStatus oldStatus = item.driving;

        // Only update when the result is different.
        if (newStatus != null && !newStatus.equals(oldStatus)) {
            item.driving = newStatus;
            activity.onDrivingChanged();
            activity.updateStatusViews(invite, status, item);
        }

        // Whenever a drive status is known, push the stored friend to the server.
        if (newStatus != null && newStatus.driveStatus != 0) {
            Realm realm = RealmManager.getRealm();
            ServerFriend friend = ServerFriendStorage.findByAccount(realm, item.uid);

            ServerFriendManager.updateFriend(friend);

            realm.close();
        }
    }

    /**
     * A failed query leaves the cached status and the views as they are.
     */
    @Override
    public final void onQueryFailed() {

    }
}

/*
 * Handles OK in the rename dialog. It trims the typed name, and if the name is non-empty and
 * differs from the current one, it renames the stored friend in a Realm transaction. It then sends
 * the new name to the server with the friend's favorite flag unchanged, and RenameCallback reports
 * the outcome as a toast.
 */
package com.cyvabex.jusauto.android;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.jusauto.android.friend.FriendItem;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.serverfriend.ServerFriendStorage;

import io.realm.Realm;

final class EditNameClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final EditText text;
    final FriendItem item;

    EditNameClickListener(MainActivity activity, EditText text, FriendItem item) {
        this.activity = activity;
        this.text = text;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String name = text.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            // A blank entry or the unchanged name does nothing, so neither the local write nor the
            // server update happens.
            if (!TextUtils.equals(name, item.name)) {
                Realm realm = RealmManager.getRealm();
                ServerFriend friend = ServerFriendStorage.findByAccount(realm, item.uid);

                if (friend != null) {
                    realm.executeTransaction(new RenameTransaction(this, friend, name));

                    ServerFriendManager.updateFriendInfo(friend, name, friend.isFavorite(), new RenameCallback(this));
                }

                realm.close();
            }
        }
    }
}

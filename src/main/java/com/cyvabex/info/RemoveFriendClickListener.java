/*
 * Confirm handler for the remove-friend dialog. It asks ServerFriendManager to remove the held
 * friend by uid and passes the result to a RemoveFriendCallback. The menus show this option only
 * while friend is non-null, and this call relies on that.
 */
package com.cyvabex.info;

import android.content.DialogInterface;

import com.cyvabex.serverfriend.ServerFriendManager;

final class RemoveFriendClickListener implements DialogInterface.OnClickListener {
    final InfoFragment fragment;

    RemoveFriendClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServerFriendManager.removeFriend(fragment.friend.getUid(),
                new RemoveFriendCallback(fragment));
    }
}

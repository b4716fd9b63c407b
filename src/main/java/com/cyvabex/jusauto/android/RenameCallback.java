/*
 * Shows a toast with the result of the server rename started by EditNameClickListener, using that
 * listener's activity as context. The failure code is not shown.
 */
package com.cyvabex.jusauto.android;

import android.widget.Toast;

import com.cyvabex.AppResourceIds;
import com.cyvabex.serverfriend.ServerFriendManager;

final class RenameCallback extends ServerFriendManager.FriendCallback {

    final EditNameClickListener listener;

    RenameCallback(EditNameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        Toast.makeText(listener.activity, AppResourceIds.string.Friend_update_succeeded, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onUpdateFailed(int realCode) {
        Toast.makeText(listener.activity, AppResourceIds.string.Friend_update_failed, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles the result of a friend removal request. While the fragment has an activity, success
 * finishes that activity inside InfoActivity, or else refreshes the inline menu row, and then
 * shows a success toast. Failure shows only a failure toast. With no activity, both results are
 * dropped.
 */
package com.cyvabex.info;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cyvabex.R;
import com.cyvabex.serverfriend.ServerFriendManager;

final class RemoveFriendCallback extends ServerFriendManager.FriendCallback {
    final InfoFragment fragment;

    RemoveFriendCallback(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRemoved() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            if (fragment.inInfoActivity) {
                activity.finish();
            } else {
                fragment.refreshButtons();
            }
            Toast.makeText(activity, R.string.Friend_remove_succeeded, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRemoveFailed() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.Friend_remove_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Calls notifyFacebookChanged on the given FriendsManager when run; FriendsManager posts it to
 * AccountManager.handler after friend pictures are saved.
 */
package com.cyvabex.facebook;

final class RefreshRunnable implements Runnable {

    final FriendsManager friendsManager;

    RefreshRunnable(FriendsManager manager) {
        friendsManager = manager;
    }

    @Override
    public final void run() {
        friendsManager.notifyFacebookChanged();
    }

}

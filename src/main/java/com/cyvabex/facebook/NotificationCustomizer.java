/*
 * Gives Facebook push notifications the app icon as large icon and a drive-mode drawable as small
 * icon.
 */
package com.cyvabex.facebook;

import android.app.Notification;
import android.content.Context;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.res.R;
import com.facebook.notifications.NotificationsManager;

public final class NotificationCustomizer implements NotificationsManager.NotificationExtender {

    final FriendsManager friendsManager;
    final Context context;
    public NotificationCustomizer(FriendsManager manager, Context c) {
        friendsManager = manager;
        context = c;
    }

    @Override
    public final Notification.Builder extendNotification(Notification.Builder builder) {
        // Changes and returns the builder it is given, so the caller's own builder carries the new
        // icons.
        return builder
                .setLargeIcon(AndroidUtils.getAppIcon(context))
                .setSmallIcon(R.drawable.ic_notify_drive_mode);
    }

}

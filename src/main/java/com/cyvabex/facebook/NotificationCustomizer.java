package com.cyvabex.facebook;

import android.app.Notification;
import android.content.Context;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.res.R;

public final class NotificationCustomizer implements com.facebook.notifications.b.a_2 {

    final FriendsManager friendsManager;
    final Context context;
    public NotificationCustomizer(FriendsManager manager, Context c) {
        friendsManager = manager;
        context = c;
    }

    @Override
    public final Notification.Builder a(Notification.Builder builder) {
        return builder
                .setLargeIcon(AndroidUtils.getAppIcon(context))
                .setSmallIcon(R.drawable.ic_notify_drive_mode);
    }

}

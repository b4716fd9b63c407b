/*
 * Stand-in for Facebook In-App Notifications (push card service). A push that carries an
 * fb_push_card becomes a system notification, handed to the app's NotificationExtender, whose
 * tap opens the given intent with the push under notification_push_payload_intent. The stand-in
 * draws no card: presenting one only reports whether the activity was opened from such a push.
 */
package com.facebook.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NotificationsManager {

    public interface NotificationExtender {
        Notification.Builder extendNotification(Notification.Builder builder);
    }

    public static boolean canPresentCard(Bundle notificationBundle) {
        return notificationBundle != null && notificationBundle.getString("fb_push_card") != null;
    }

    public static void presentNotification(Context context, Bundle notificationBundle, Intent notificationIntent,
                                           NotificationExtender extender) {
        Intent intent = new Intent(notificationIntent);
        intent.putExtra("notification_push_payload_intent", notificationBundle);
        int id = notificationBundle.getString("fb_push_card").hashCode();
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, extender.extendNotification(builder).build());
    }

    public static boolean presentCardFromNotification(Activity activity) {
        return activity.getIntent().hasExtra("notification_push_payload_intent");
    }
}

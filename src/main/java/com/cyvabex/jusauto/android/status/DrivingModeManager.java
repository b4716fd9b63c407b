/*
 * Process-wide singleton that tracks whether driving mode is on. setDrivingMode stores the flag,
 * tells CallManager whether phone calls are allowed, and refreshes an ongoing notification. Both
 * the notification's tap and its Stop action open NotificationActivity; the Stop action also
 * carries the close action. A timer started in the constructor ticks every second for as long as
 * the instance lives, and while driving mode is on it writes the current time as last_driving_time
 * into the shared status preferences.
 */
package com.cyvabex.jusauto.android.status;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.crossbowffs.remotepreferences.RemotePreferences;
import com.cyvabex.AppResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.NotificationActivity;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.theme.Theme;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DrivingModeManager {
    public boolean drivingMode;
    public long lastDrivingTime = 0;
    public Context context;

    private ArrayList<Object> listeners = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private static volatile DrivingModeManager instance;

    /**
     * Double-checked locking on the volatile field; only the application context is kept, so the
     * singleton does not hold on to an activity.
     */
    public static DrivingModeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DrivingModeManager.class) {
                if (instance == null)
                    instance = new DrivingModeManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public final void setDrivingMode(boolean enabled) {
        if (drivingMode != enabled) {
            for (Object listener : listeners) {
            }
        }
        drivingMode = enabled;
        // Phone calls are allowed exactly when driving mode is on.
        CallManager.setPhoneCallAllowed(enabled);
        // Runs on every call, even when the value did not change, so the notification is posted
        // again or cancelled each time.
        updateNotification();
    }

    public final void updateNotification() {
        if (drivingMode) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(AppResourceIds.string.In_Driving_Mode));
            // The drive-mode small icon is used only from Lollipop on; older versions get the
            // default one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(AppResourceIds.drawable.ic_notify_drive_mode);
            } else {
                builder.setSmallIcon(AppResourceIds.drawable.ic_notify_default);
            }
            builder.setLargeIcon(AndroidUtils.getAppIcon(context))
                    .setColor(Theme.getThemeColor())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            Intent notificationActivity = new Intent(context, NotificationActivity.class);
            notificationActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both pending intents use request code 0 but stay distinct, because only the second
            // intent has an action. As a result, FLAG_UPDATE_CURRENT does not merge them.
            PendingIntent contentAction = PendingIntent.getActivity(context, 0, notificationActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentAction);

            Intent drivingActionActivity = new Intent(context, NotificationActivity.class);
            drivingActionActivity.setAction("com.cyvabex.jusauto.android.ACTION_CLOSE_DRIVING_MODE");
            PendingIntent drivingAction = PendingIntent.getActivity(context, 0, drivingActionActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(new NotificationCompat.Action.Builder(0, context.getResources().getString(AppResourceIds.string.Stop), drivingAction).build());
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            // Replaces the flags outright with ONGOING_EVENT, so the notification cannot be swiped
            // away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // The same resource id is used to cancel the notification when driving mode is off.
            manager.notify(context.getResources().getInteger(AppResourceIds.integer.notify_driving), notification);

        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(context.getResources().getInteger(AppResourceIds.integer.notify_driving));
        }
    }

    private DrivingModeManager(Context appContext) {
        context = appContext;
        drivingMode = false;
        // The first tick runs at once and then every 1000 ms; a tick writes nothing while
        // drivingMode is false.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public final void run() {
                if (drivingMode) {
                    // A new RemotePreferences is made on each tick; it writes through the provider
                    // registered under this authority into the "status" file.
                    RemotePreferences preferences = new RemotePreferences(appContext, "com.cyvabex.jusauto.android", "status");
                    long currentTime = System.currentTimeMillis();
                    preferences.edit().putLong("last_driving_time", currentTime).apply();
                }
            }
        }, 0, 1000);
    }

}

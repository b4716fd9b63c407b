/*
 * Base class for the app's long-running service, which restarts with START_STICKY and, when the
 * user has turned on the resident notification setting, moves to the foreground with a status
 * notification describing the current connection state. The running service publishes itself in a
 * static field on create and clears it on destroy, so application code can refresh the
 * notification when the connection state changes. Subclasses handle their own start intents and
 * can swap the notification icon.
 */
package com.cyvabex.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.theme.Theme;

public abstract class JStickyService extends Service {

    /**
     * Non-null only between onCreate and onDestroy, so callers must check for null first.
     */
    public static JStickyService instance = null;
    private static final String logTag = JStickyService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification together with the service.
        stopForeground(true);
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents carrying a "type" extra are commands for a subclass and leave the notification
        // alone; plain starts and system restarts re-check the setting.
        if (intent == null || !intent.hasExtra("type")) {
            checkResidentNotification();
        }
        // The system may recreate the service later with a null intent, which the check above
        // handles.
        return START_STICKY;
    }

    public final void checkResidentNotification() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The setting defaults to off, so nothing is shown until the user turns it on.
        boolean residentNotification = sp.getBoolean("settings_resident_notification", false);
        if (residentNotification) {
            showResidentNotification();
        }
    }

    public final void showResidentNotification() {
        int strId;
        // Groups the account's state codes under four texts; any code not listed falls back to the
        // slogan.
        switch (AccountManager.getState()) {
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
                strId = ResourceIds.StringRes.Connecting;
                break;

            case 4:
            case 7:
            case 10:
            case 13:
            case 15:
            case 18:
                // -2: no network available
                strId = AccountManager.getNetType() == -2 ? ResourceIds.StringRes.Network_unavailable
                        : ResourceIds.StringRes.Not_connected;
                break;

            case 16:
                strId = ResourceIds.StringRes.Connected;
                break;

            default:
                strId = ResourceIds.StringRes.Slogan;
                break;
        }
        String logMsg = "refreshResidentNotification: state=" + AccountManager.getState();
        Logger.logInfo(logTag, logMsg);
        String text = getString(strId);

        Context context = getApplicationContext();
        // Tapping the notification brings up the main activity as a launcher tap would, reusing an
        // existing instance rather than stacking a new one.
        Intent intent = new Intent(context, JApplication.instance.getMainActivityClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 1009, intent, 0
        );

        String title = getString(ResourceIds.StringRes.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setLargeIcon(AndroidUtils.getAppIcon(getApplicationContext()));
        // Notification color is applied only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Theme.getThemeColor());
        }
        builder.setSmallIcon(getNotificationIconRes());
        // Ongoing with minimum priority: the user can't swipe it away, and it sits low in the
        // shade.
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        // The id comes from an integer resource, so every call replaces the same notification
        // instead of adding another.
        startForeground(getResources().getInteger(ResourceIds.IntegerRes.notify_foreground), notification);
    }

    /**
     * Subclasses override this to supply a different small icon.
     */
    protected int getNotificationIconRes() {
        return ResourceIds.DrawableRes.ic_notify_default;
    }
}

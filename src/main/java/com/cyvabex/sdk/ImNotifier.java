/*
 * Turns local broadcasts from the IM layer into listener callbacks and system notifications. init
 * registers one receiver per broadcast action on the app's LocalBroadcastManager. Send-state
 * broadcasts become onSendStateChanged codes. Incoming texts become onMessageReceived calls plus,
 * for some senders, a notification. Info messages are handed to JusAutoService. Notifications take
 * increasing ids that start from a resource value, and cancelNotifications cancels those posted
 * since its previous run. Listeners are added and removed through a Handler, so the list is
 * changed only on that Handler's thread.
 */
package com.cyvabex.sdk;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cyvabex.AppResourceIds;
import com.cyvabex.app.JusAutoService;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.cloud.lemon.MtcIm;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.serverfriend.ServerFriendHelper;
import com.cyvabex.theme.Theme;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImNotifier {

    public static final String[] registeredTags = {"Registered"};
    private static final String logTag = ImNotifier.class.getSimpleName();

    /**
     * Static, so each receiver is created and registered at most once per process; a later init
     * call only resets notificationId.
     */
    private static BroadcastReceiver sendOkReceiver;
    private static BroadcastReceiver sendFailedReceiver;
    private static BroadcastReceiver sendingReceiver;
    private static BroadcastReceiver textReceiver;
    private static BroadcastReceiver infoReceiver;

    /**
     * Created when the class loads, so it posts to the looper of the thread that first used
     * ImNotifier.
     */
    private static Handler handler = new Handler();
    private static ArrayList<ImListener> listeners = new ArrayList<ImListener>();
    /**
     * Picasso holds its targets weakly, so each avatar target is held here until its load ends.
     */
    static final ArrayList<Target> avatarTargets = new ArrayList<Target>();
    /**
     * Every id ever posted, in order; it is never cleared, and cancelNotifications resumes from
     * cancelIndex.
     */
    private static ArrayList<Integer> notificationIds = new ArrayList();
    private static int cancelIndex = 0;
    private static int notificationId = 0;

    public static void init(Context context) {
        Logger.logInfo(logTag, "init");

        // Starts the id counter at the notify_im resource value each time init runs; ids count up
        // from there.
        notificationId = context.getResources().getInteger(AppResourceIds.integer.notify_im);

        // Receivers are registered on the application context's local broadcast manager, so they
        // outlive the context passed in.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (sendOkReceiver == null) {
            sendOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.logInfo(logTag, "message send ok");
                    for (ImListener l : listeners) {
                        // Send state codes used by these receivers: 0 for sent, 1 for sending, 2
                        // for failed.
                        l.onSendStateChanged(0);
                    }
                }
            };
            IntentFilter iff = new IntentFilter("MtcImSendOkNotification");
            lbm.registerReceiver(sendOkReceiver, iff);
        }
        if (sendFailedReceiver == null) {
            sendFailedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.logInfo(logTag, "message send failed");
                    for (ImListener l : listeners) {
                        l.onSendStateChanged(2);
                    }
                }
            };
            IntentFilter iff = new IntentFilter("MtcImSendDidFailNotification");
            lbm.registerReceiver(sendFailedReceiver, iff);
        }
        if (sendingReceiver == null) {
            sendingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.logInfo(logTag, "message sending");
                    for (ImListener l : listeners) {
                        l.onSendStateChanged(1);
                    }
                }
            };
            IntentFilter iff = new IntentFilter("MtcImSendingNotification");
            lbm.registerReceiver(sendingReceiver, iff);
        }
        if (textReceiver == null) {
            textReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    Logger.logInfo(logTag, "receive text message");

                    try {
                        // The payload is a JSON string in the info extra. getString throws when
                        // the user URI or text key is missing, and that skips both the
                        // notification and the listeners.
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("info"));
                        String userUri = jsonObject.getString("MtcImUserUriKey");
                        // dateTime holds the value under MtcImTextKey and is used as the
                        // notification text and the listener's text.
                        String dateTime = jsonObject.getString("MtcImTextKey");
                        String displayName = jsonObject.optString("MtcImDisplayNameKey");
                        // The sender's id type decides how the name and icon are found. Type 1 is
                        // handled as a phone number and type 5 as a Facebook id. Any other type
                        // gets no notification but still reaches the listeners.
                        int type = MtcUser.Mtc_UserGetIdType(userUri);
                        if (type == 1) {
                            String phone = MtcUser.Mtc_UserGetId(userUri);
                            // The name comes from ServerFriendHelper, given the number, the local
                            // contact found for it, and the sender's display name.
                            displayName = ServerFriendHelper.getFriendDisplayName("phone", phone, ContactLookup.findContactByNumber(context, phone), displayName);
                            showNotification(context, displayName, dateTime, null);
                        } else if (type == 5) {
                            final String fbId = MtcUser.Mtc_UserGetId(userUri);
                            // An empty display name falls back to the id itself.
                            if (TextUtils.isEmpty(displayName)) {
                                displayName = fbId;
                            }
                            File cachedFile = BaseFacebookHelper.getCachedFile(fbId);
                            // Only a cached avatar file leads to a notification; without one, this
                            // message shows no notification at all.
                            if (cachedFile != null) {
                                // load the cached avatar, resized to the large icon size, into the notification target
                                Resources resources = context.getResources();
                                Target target = new AvatarTarget(context, displayName, dateTime);
                                // The target is held in avatarTargets until AvatarTarget removes
                                // itself, and the notification is posted only when Picasso
                                // finishes or fails.
                                avatarTargets.add(target);
                                Picasso.with(context).load(cachedFile).placeholder(AppResourceIds.mipmap.ic_launcher)
                                        .resize(resources.getDimensionPixelSize(AppResourceIds.dimen.notification_large_icon_size),
                                                resources.getDimensionPixelSize(AppResourceIds.dimen.notification_large_icon_size))
                                        .into(target);
                            }
                        }

                        // Listeners are called for every parsed message, whether or not a
                        // notification is shown, and before any avatar-based notification appears.
                        for (ImListener l : listeners) {
                            l.onMessageReceived(userUri, dateTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            IntentFilter iff = new IntentFilter("MtcImTextDidReceiveNotification");
            lbm.registerReceiver(textReceiver, iff);
        }
        if (infoReceiver == null) {
            infoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.logInfo(logTag, "receive info message");

                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("info"));
                        // optString is used throughout, so missing keys here do not throw.
                        String userUri = jsonObject.optString("MtcImUserUriKey");
                        String infoType = jsonObject.optString("MtcImInfoTypeKey");
                        String infoContent = jsonObject.optString("MtcImInfoContentKey");
                        String infoDisplayName = jsonObject.optString("MtcImDisplayNameKey");
                        // Info messages are forwarded to JusAutoService with the sender, the info
                        // type and the display name.
                        JusAutoService.startRegisteredNotify(context, userUri, infoType, infoDisplayName);
                        for (ImListener imListener : listeners) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            IntentFilter iff = new IntentFilter("MtcImInfoDidReceiveNotification");
            lbm.registerReceiver(infoReceiver, iff);
        }
    }

    /**
     * Posts a notification only when the call screen is not active and either the main activity is
     * not resumed or the keyguard restricts input. Nothing is posted while the app is in front and
     * unlocked.
     */
    static void showNotification(Context context, String title, String text, Bitmap largeIcon) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean showNotify = !CallManager.isCallScreenActive() && (!MainActivity.resumed || keyguardManager.inKeyguardRestrictedInputMode());
        if (showNotify) {
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setPriority(android.support.v4.app.NotificationCompat.PRIORITY_HIGH);
            // Falls back to the app icon when no avatar bitmap is given.
            builder.setLargeIcon(largeIcon != null ? largeIcon : AndroidUtils.getAppIcon(context));

            // From Lollipop on, a specific small icon and the theme color are set; older versions
            // get a default small icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(AppResourceIds.drawable.ic_call_log_missed);
                builder.setColor(Theme.getThemeColor());
            } else {
                builder.setSmallIcon(AppResourceIds.drawable.ic_notify_default);
            }

            Intent resultIntent = new Intent(context, MainActivity.class);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Tapping opens MainActivity as a launcher intent; SINGLE_TOP with CLEAR_TOP reuses an
            // existing instance at the top instead of stacking a new one.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("extra_new_instance", 0);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, which is updated in place.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each notification gets its own id, so several messages show as separate entries. For
            // example, with notify_im at 100, the first three get 100, 101 and 102.
            notificationManager.notify(notificationId, builder.build());
            notificationIds.add(notificationId);
            notificationId++;
        }
    }

    /**
     * Cancels only the ids posted since the last call, because cancelIndex records how far the
     * list has been processed. If three were cancelled before and one more was posted since, only
     * that one is cancelled now.
     */
    public static void cancelNotifications(Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (; cancelIndex < notificationIds.size(); cancelIndex++) {
            notificationManager.cancel(notificationIds.get(cancelIndex));
        }
    }

    public static void addListener(final ImListener listener) {
        // The change runs later on the handler's thread, not during this call, and a listener
        // already in the list is not added twice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)){
                    listeners.add(listener);
                }
            }
        });
    }

    public static void removeListener(final ImListener listener) {
        // Removal is also deferred to the handler's thread; a listener not in the list is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)){
                    listeners.remove(listener);
                }
            }
        });
    }

    public static void refresh() {
        MtcIm.Mtc_ImRefresh();
    }

    /**
     * Callbacks come from the receivers' onReceive, which LocalBroadcastManager runs on the main
     * thread.
     */
    public interface ImListener {
        void onMessageReceived(String userUri, String text);
        /**
         * sendState is 0, 1 or 2, as set by the send receivers in init.
         */
        void onSendStateChanged(int sendState);
    }
}

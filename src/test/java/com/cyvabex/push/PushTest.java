package com.cyvabex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.cyvabex.app.JusAutoService;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.jusauto.android.EmptyActivity;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.push.facebook.PresentNotificationActivity;
import com.cyvabex.push.fcm.MyFirebaseMessagingService;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.WakeLockReleaser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * Push from FCM and MiPush to a logged-in user: registration, waking the app and the screen, and
 * the wake locks, on the engine, Firebase, Facebook and MiPush stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Firebase delivers a message to the app's messaging service. */
    private static void fcm(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
    }

    /** After log-in the FCM token and the MiPush id reach the server with their payloads; MiPush has the account as alias. */
    @Test
    public void logInRegistersWithFcmAndMiPush() {
        Users.logIn("13800138400", "secret1");
        Map<String, String> parms = Engine.pushParms("phone:+8613800138400");
        String to = "\"to\":\"" + MtcUeDb.Mtc_UeDbGetAccountId() + "\"";
        assertEquals(FirebaseInstanceId.getInstance().getToken(), parms.get("Notify.GCM.RegId"));
        assertEquals("{\"sender\":\"${Sender}\",\"text\":\"${Text}\"," + to + "}", parms.get("Notify.GCM.Message.Text.Payload"));
        assertEquals("{\"sender\": \"${Sender}\", " + to + "}", parms.get("Notify.GCM.Message.Info.Registered.Payload"));
        assertNotNull(parms.get("Notify.MiPush.RegId"));
        assertTrue(MiPushClient.getAllUserAccount(app).contains(MtcUeDb.Mtc_UeDbGetAccountId()));
    }

    /**
     * An FCM message takes a wake lock for 3 minutes and starts the service; a Facebook card shows
     * a notification whose tap hands over to the main screen. An incoming call takes the lock too.
     */
    @Test
    public void fcmMessageWakesTheAppAndShowsFacebookCard() {
        Users.logIn("13800138410", "secret1");
        fcm(new Intent().putExtra("fb_push_card", "{\"title\":\"Try JusAuto\"}"));
        assertTrue(WakeLockReleaser.wakeLock.isHeld());
        assertEquals(JusAutoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification card = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(card.contentIntent).getSavedIntent();
        assertEquals(PresentNotificationActivity.class.getName(), open.getComponent().getClassName());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(Robolectric.buildActivity(PresentNotificationActivity.class, open).setup().get().isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(main.getBundleExtra("notification_push_payload_intent"));

        Screen.idle(180);
        assertFalse(WakeLockReleaser.wakeLock.isHeld());
        Engine.addUser(1, "+8613800138411", "secret1");
        Engine.peerCall("phone:+8613800138411", false);
        Screen.idle(1);
        assertTrue(WakeLockReleaser.wakeLock.isHeld());
    }

    /** A MiPush message while the phone has no network wakes the screen through EmptyActivity, which opens the main screen. */
    @Test
    public void miPushMessageWakesTheScreen() {
        Users.logIn("13800138420", "secret1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.getPackageName()).putExtra("content", "call"));
        Screen.idle(1);
        assertTrue(WakeLockReleaser.wakeLock.isHeld());
        EmptyActivity empty = Screen.next(EmptyActivity.class);
        assertTrue((empty.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertTrue(empty.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Wake-up follows the account: a push after the engine lost its server logs in again. */
    @Test
    public void pushLogsInAgainAfterTheServerWasLost() {
        Users.logIn("13800138430", "secret1");
        // The engine loses its server and finds it again while the phone sleeps, with no network change.
        MtcCli.Mtc_CliNetworkChanged(-2);
        Screen.idle(0);
        assertEquals(18, AccountManager.getState());
        MtcCli.Mtc_CliNetworkChanged(1 << 8);
        fcm(new Intent());
        Screen.idle(0);
        assertEquals(16, AccountManager.getState());
    }
}

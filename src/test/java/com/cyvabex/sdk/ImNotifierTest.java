package com.cyvabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvabex.jusauto.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/** Texts from peers on the engine stand-in while the app is in the background; native graphics for the avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImNotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * A text from a Facebook friend whose avatar the app keeps: a notification with the sender,
     * the text and the avatar, loaded by Picasso, that opens the main screen.
     */
    @Test
    public void peerTextShowsNotificationThatOpensTheMainScreen() throws Exception {
        Users.logIn("13800138500", "secret1");
        Engine.addUser(5, "100500", "secret1");
        File avatar = new File(AccountManager.getCurrentProfileDir(), "facebook/100500");
        avatar.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Engine.peerText("facebook:100500", "On my way");
        // Picasso decodes on its own threads, and hands the avatar over after the phone's clock moves on.
        Screen.waitFor(() -> notifications.size() > 0);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("100500", shadowOf(notification).getContentTitle().toString());
        assertEquals("On my way", shadowOf(notification).getContentText().toString());
        assertEquals(Color.RED, notification.getLargeIcon().getBitmap().getPixel(24, 24));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, open.getAction());
    }

    /** Each text takes a notification of its own; none while the main screen is in front; log-out removes them. */
    @Test
    public void notificationsStackAndGoAtLogOut() {
        Users.logIn("13800138510", "secret1");
        Engine.addUser(1, "+8613800138511", "secret1");
        Engine.addUser(1, "+8613800138512", "secret1");
        Engine.peerText("phone:+8613800138511", "Hi");
        Engine.peerText("phone:+8613800138511", "Are you there?");
        Engine.peerText("phone:+8613800138512", "Call me");
        Screen.idle(1);
        assertEquals(3, notifications.size());
        int first = app.getResources().getInteger(com.cyvabex.AppResourceIds.integer.notify_im);
        assertEquals("Hi", shadowOf(notifications.getNotification(first)).getContentText().toString());
        assertEquals("Call me", shadowOf(notifications.getNotification(first + 2)).getContentText().toString());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Engine.peerText("phone:+8613800138512", "Seen it?");
        Screen.idle(1);
        assertEquals(3, notifications.size());
        main.pause();
        Users.logOut();
        assertNull(notifications.getNotification(first));
        assertNull(notifications.getNotification(first + 2));
    }
}

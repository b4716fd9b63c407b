/*
 * Exercises driving mode from outside the home screen. A @Before logs in one user, whose uri is
 * ME. Each test then switches the mode in one of three ways: by tapping the home screen, by firing
 * the notification's Stop action, or by broadcasting headset connection changes. It then checks
 * the switch text, the ongoing notification, the status a friend would query through
 * UserStatusManager, and the values another app reads through RemotePreferences. RECORD_AUDIO is
 * either granted up front or granted in answer to the activity's request, before driving mode is
 * expected to be on. The h800dp qualifier gives every test the same tall screen.
 */
package com.cyvabex.jusauto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.widget.TextView;

import com.crossbowffs.remotepreferences.RemotePreferences;
import com.cyvabex.R;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.UserStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashMap;

import standin.phone.Screen;
import standin.phone.Users;

/**
 * Driving mode on the home screen, switched by the user, the notification and a headset, and read
 * by another app through StatusPreferenceProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DrivingModeTest {

    /**
     * The logged-in number in uri form, which is also the key of the map the status query returns.
     */
    private static final String ME = "phone:+8613900000011";

    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged in as this user; the RemotePreferences test relies on this
        // log-in having already written login_user.
        Users.logIn("13900000011", "secret1");
    }

    private static String switchText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_switch)).getText().toString();
    }

    /** This user's status as a friend's app reads it from the server. */
    private static BuddyStatus myStatus() {
        // The map is final so the anonymous listener can fill it. If the query fails it stays
        // empty, and myStatus then returns null.
        final HashMap<String, BuddyStatus> result = new HashMap<>();
        new UserStatusManager().queryStatus(ME, new UserStatusManager.UserStatusListener() {
            @Override
            public void onStatusLoaded(HashMap<String, BuddyStatus> statuses) {
                result.putAll(statuses);
            }

            @Override
            public void onQueryFailed() {
            }
        });
        // The query answers through the main looper, so the map must not be read until after this
        // idle.
        Screen.idle(1);
        return result.get(ME);
    }

    @Test
    public void drivingModeOnFromTheHomeScreenOffFromTheNotification() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The app explains driving mode, then asks for the microphone.
        Screen.tap(main, R.id.rl_auto);
        assertEquals(main.getString(R.string.Current_status_driving_description), Screen.message());
        Screen.press(main.getString(R.string.OK));
        // The request code is read back, and the same 3 is passed to onRequestPermissionsResult
        // below, so the grant answers that very request.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(3, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(main.getString(R.string.Stop), switchText(main));
        assertTrue(myStatus().isDriving());
        NotificationManager notifications = (NotificationManager) main.presenceController.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The ongoing flag keeps the notification from being swiped away while driving mode is on.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Stop in the notification turns driving mode off through NotificationActivity.
        Notification.Action stop = notification.actions[0];
        assertEquals(main.getString(R.string.Stop), stop.title.toString());
        // The saved intent is what the system would deliver when Stop is tapped, so building
        // NotificationActivity from it has the same effect as the user's tap.
        Robolectric.buildActivity(NotificationActivity.class, shadowOf(stop.actionIntent).getSavedIntent()).setup();
        Screen.idle(1);
        assertEquals(main.getString(R.string.Start), switchText(main));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // A driveStatus of 1 is the not-driving value, the same 1 that MainActivityTest.online
        // sets for a peer that is not driving.
        assertEquals(1, myStatus().driveStatus);
    }

    /** Another app reads the user logged in, driving and its last time through the provider; log-out removes the user. */
    @Test
    public void anotherAppReadsLoginAndDriving() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SharedPreferences status = new RemotePreferences(app, "com.cyvabex.jusauto.android", "status");
        // The login is published as "+86)" followed by the local number.
        assertEquals("+86)13900000011", status.getString("login_user", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(main, R.id.rl_auto);
        Screen.press("OK");
        long start = System.currentTimeMillis();
        // Driving mode stamps the time every second, on its own timer.
        Thread.sleep(1500);
        assertTrue(status.getBoolean("driving", false));
        // The stamp is in milliseconds, like the start time taken just before the sleep, so at
        // least one write since then passes this check.
        assertTrue(status.getLong("last_driving_time", 0) >= start);
        Screen.tap(main, R.id.rl_auto);
        assertFalse(status.getBoolean("driving", true));

        Users.logOut();
        // Log-out removes login_user, so the null default comes back.
        assertNull(status.getString("login_user", null));
    }

    @Test
    public void bluetoothHeadsetStartsAndStopsDrivingModeAsSet() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Gives the default adapter a headset profile proxy, so the app finds a headset profile to
        // work with.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET,
                Shadow.newInstanceOf(BluetoothHeadset.class));
        // Marks Bluetooth SCO as available off call, which the headset path below checks.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Taps both Bluetooth options, so that connecting starts driving mode and disconnecting
        // stops it, as the assertions below expect.
        Screen.tap(settings, settings.getString(R.string.Enable_with_bluetooth));
        Screen.tap(settings, settings.getString(R.string.Disable_with_bluetooth));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the home screen has finished starting up before the broadcasts are sent.
        Screen.idle(1);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        // Idles after each broadcast so the receiver's work reaches the switch text before it is
        // read.
        Screen.idle(1);
        assertEquals(main.getString(R.string.Stop), switchText(main));

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        Screen.idle(1);
        assertEquals(main.getString(R.string.Start), switchText(main));
    }
}

package com.cyvabex.jusauto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;

import com.crossbowffs.remotepreferences.RemotePreferences;
import com.cyvabex.AppResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.phone.Screen;
import standin.phone.Users;

@RunWith(RobolectricTestRunner.class)
public class StatusPreferenceProviderTest {

    /** Another app reads the user logged in, driving and its last time through the provider; log-out removes the user. */
    @Test
    public void anotherAppReadsLoginAndDriving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SharedPreferences status = new RemotePreferences(app, "com.cyvabex.jusauto.android", "status");
        Users.logIn("13800138700", "secret1");
        assertEquals("+86)13800138700", status.getString("login_user", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(main, AppResourceIds.id.rl_auto);
        Screen.press("OK");
        long start = System.currentTimeMillis();
        // Driving mode stamps the time every second, on its own timer.
        Thread.sleep(1500);
        assertTrue(status.getBoolean("driving", false));
        assertTrue(status.getLong("last_driving_time", 0) >= start);
        Screen.tap(main, AppResourceIds.id.rl_auto);
        assertFalse(status.getBoolean("driving", true));

        Users.logOut();
        assertNull(status.getString("login_user", null));
    }
}

/*
 * Runs the app's service under Robolectric and records, from an account state listener, the
 * content text of the service's last foreground notification at each state change. The recorded
 * texts are then checked across login, a connection loss reported by the engine, and log-out.
 */
package com.cyvabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.preference.PreferenceManager;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.sdk.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.phone.Screen;
import standin.phone.Users;

@RunWith(RobolectricTestRunner.class)
public class JusAutoServiceTest {

    /**
     * The sticky service shows its resident notification only with the setting on, and it follows
     * the connection: connecting, connected, not connected. After log-out the main screen stops it.
     */
    @Test
    public void residentNotificationFollowsConnectionUntilLogOut() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and started before the setting is on, so no foreground
        // notification may exist yet.
        final JusAutoService service = Robolectric.buildService(JusAutoService.class).create().startCommand(0, 1).get();
        assertNull(shadowOf(service).getLastForegroundNotification());
        // The setting is switched on only after start; the notification appearing at later state
        // changes shows the running service picks it up without a restart.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_resident_notification", true).apply();
        final List<String> shown = new ArrayList<>();
        AccountManager.addListener(new AccountManager.StateListener() {
            @Override
            public void onStateChanged(int state, int error) {
                // Null is recorded when no notification is shown, so the list keeps one entry for
                // each state change.
                Notification notification = shadowOf(service).getLastForegroundNotification();
                shown.add(notification == null ? null : shadowOf(notification).getContentText().toString());
            }

            @Override
            public void onNetworkChanged(int type) {
            }
        });
        Users.logIn("13800138600", "secret1");
        // Connecting may sit anywhere among the recorded changes; only the latest entry must be
        // Connected.
        assertTrue(shown.contains("Connecting"));
        assertEquals("Connected", shown.get(shown.size() - 1));
        // The engine loses its server.
        MtcCli.Mtc_CliNetworkChanged(-2);
        // Idling before the check lets the change reported by the engine reach the listener first.
        Screen.idle(0);
        assertEquals("Not connected", shown.get(shown.size() - 1));

        Users.logOut();
        // After log-out, setting up the main screen is what stops the service, so the next stopped
        // service must be this class.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(JusAutoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}

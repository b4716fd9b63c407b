/*
 * Starts the app as if a user had logged in on an earlier run by seeding the engine, the saved
 * profile and preferences before the real application start. It then checks that the app logs in
 * by itself, that relogins are scheduled on the alarm manager with doubling delays while the
 * network is down, and that login follows once the network returns.
 */
package com.cyvabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.sdk.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.engine.Engine;
import standin.phone.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(application = SessionTest.NextStart.class)
public class SessionTest {

    /**
     * The profile is opened and saved as auto_login under this key, and the test ends by checking
     * that the logged-in user equals it.
     */
    private static final String USER = "+86)13800138011";

    /** The app as it starts again after the user logged in on an earlier run. */
    public static class NextStart extends JApplication2 {
        @Override
        public void onCreate() {
            // All seeding runs before super.onCreate, so the app already finds a saved profile and
            // an auto_login user when it starts.
            Engine.addUser(1, "+8613800138011", "abcd");
            MtcCli.Mtc_CliOpen(USER);
            MtcUeDb.Mtc_UeDbSetIdType(1);
            MtcUeDb.Mtc_UeDbSetPhone("+8613800138011");
            MtcUeDb.Mtc_UeDbSetPassword("abcd");
            MtcProfDb.Mtc_ProfDbSetAppVer(AndroidUtils.getVersionCode(this));
            MtcProf.Mtc_ProfSaveProvision();
            // commit() writes synchronously, so the value is stored before super.onCreate runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("auto_login", USER).commit();
            // The phone keeps the last connectivity broadcast.
            sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            super.onCreate();
        }
    }

    /**
     * The saved user logs in by itself at the next start; a network loss logs out, the app tries
     * again after 2 s, then 4 s, and logs in as soon as the network is back.
     */
    @Test
    public void savedUserLogsInByItselfAndAfterNetworkLoss() {
        Application app = RuntimeEnvironment.getApplication();
        Screen.idle(1);
        assertTrue(AccountManager.isLoggedIn());
        // The main screen must neither finish nor start another activity, since a user is already
        // logged in.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Screen.idle(1);
        assertNull(shadowOf(app).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // Clearing the active network and then broadcasting the change simulates losing the
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.idle(3);
        assertEquals(18, AccountManager.getState());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The loop runs with delays of 2000 and then 4000 ms, and ends when the delay doubles to
        // 8000.
        for (long delay = 2000; delay <= 4000; delay *= 2) {
            ShadowAlarmManager.ScheduledAlarm relogin = alarms.peekNextScheduledAlarm();
            // Each relogin alarm must be due exactly delay ms from now; each retry fails while the
            // network is still down, leaving state 15.
            assertEquals(delay, relogin.triggerAtTime - SystemClock.elapsedRealtime());
            Screen.idle(delay / 1000);
            alarms.fireAlarm(relogin);
            ShadowLooper.idleMainLooper();
            assertEquals(15, AccountManager.getState());
        }

        // The earlier active network is restored, or a connected Wi-Fi network is built if none
        // was active.
        shadowOf(connectivity).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.idle(1);
        assertTrue(AccountManager.isLoggedIn());
        assertEquals(USER, AccountManager.getLoginedUser());
        // Once login succeeds, no relogin alarm may remain scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}

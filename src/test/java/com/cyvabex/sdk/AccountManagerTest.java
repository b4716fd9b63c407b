/*
 * Checks AccountManager's static bookkeeping: how login-failure and logout codes map to states
 * heard by listeners, the backoff of the relogin alarm, and the limit on auth-code requests whose
 * times are kept in the default preferences. Each test calls the static methods directly and reads
 * the effect through a listener, the shadow alarm manager or the stored request times.
 */
package com.cyvabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.phone.Screen;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /** Failure and log-out codes lead to their states; listeners hear only real changes. */
    @Test
    public void loginAndLogoutStates() {
        List<Integer> heard = new ArrayList<>();
        AccountManager.addListener(new AccountManager.StateListener() {
            @Override
            public void onStateChanged(int state, int statCode) {
                heard.add(state);
            }

            @Override
            public void onNetworkChanged(int netType) {
            }
        });
        Screen.idle(1);
        AccountManager.onLoginFailed(57611);
        AccountManager.onLoginFailed(57603);
        AccountManager.onLoginFailed(57612);
        AccountManager.setLoginedUser("+86)13800138000");
        AccountManager.onLogouted(false, 57611);
        AccountManager.onLogouted(false, 57612);
        // Logouts passing false keep the logged-in user; only the one passing true clears it.
        assertEquals("+86)13800138000", AccountManager.getLoginedUser());
        AccountManager.onLogouted(true, 0);
        // Six calls give five entries; the last, 1, comes from the logout passing true, which also
        // removes the auto_login key.
        assertEquals(Arrays.asList(15, 19, 18, 19, 1), heard);
        assertNull(AccountManager.getLoginedUser());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("auto_login"));
    }

    /** Relogin waits 2 s, doubling up to 256 s; cancelling starts again from 2 s. */
    @Test
    public void reloginDelays() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The delay doubles from 2 s on each call, and the repeated 256 shows it stops there; only
        // one alarm is ever pending.
        for (long delay : new long[] {2, 4, 8, 16, 32, 64, 128, 256, 256}) {
            AccountManager.scheduleRelogin();
            assertEquals(1, alarms.getScheduledAlarms().size());
            // The clock does not move between scheduling and reading, so trigger time minus now is
            // the delay.
            assertEquals(delay * 1000, alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime());
        }
        AccountManager.cancelRelogin();
        assertNull(alarms.peekNextScheduledAlarm());
        AccountManager.scheduleRelogin();
        assertEquals(2000, alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime());
    }

    /** At most 5 auth codes in any 65 minutes; the wait is counted from the oldest. */
    @Test
    public void authCodeLimit() {
        long now = System.currentTimeMillis();
        // Stored times are separated by ';'. The 66-minute-old entry is outside the 65-minute
        // window; the wait comes from the 9.5-minute-old one: 65 minus 9.5 gives 55.5, reported as
        // 55.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_request", (now - 66 * 60000) + ";" + (now - 570000) + ";" + (now + 60000) + ";").commit();
        for (int i = 0; i < 4; i++) {
            assertTrue(AccountManager.canRequestAuthCode());
            // Requests alternate between sms and call, and the limit is reached either way.
            AccountManager.requestAuthCode(i % 2 == 0 ? "sms" : "call");
        }
        assertFalse(AccountManager.canRequestAuthCode());
        assertEquals(55, AccountManager.getRetryMinutes());
    }
}

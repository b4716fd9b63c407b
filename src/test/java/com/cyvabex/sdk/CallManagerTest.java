package com.cyvabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;

import com.crossbowffs.remotepreferences.RemotePreferenceProvider;
import com.crossbowffs.remotepreferences.RemotePreferences;
import com.cyvabex.jusauto.android.call.CallActivity;
import com.cyvabex.jusauto.android.status.DrivingModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * The incoming-call gate: while the user is also logged in to CyvaBex, that app takes the calls
 * unless driving mode is on. One test, as the app's static state outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    private static final String CALLER = "phone:+8613900000082";

    private Application app;

    /** CyvaBex's "status" preferences, which it shares as this app does its own. */
    private SharedPreferences installCyvaBex() {
        RemotePreferenceProvider provider = new RemotePreferenceProvider("com.juphoon.cyvabex", new String[] {"status"}) {
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.juphoon.cyvabex";
        provider.attachInfo(new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("cyvabex." + name, mode);
            }
        }, info);
        ShadowContentResolver.registerProviderInternal("com.juphoon.cyvabex", provider);
        return new RemotePreferences(app, "com.juphoon.cyvabex", "status");
    }

    /** The call screen the incoming call opened, or null. */
    private Intent call() {
        Engine.peerCall(CALLER, false);
        Screen.idle(1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cyvaBexTakesCallsUnlessDriving() {
        app = RuntimeEnvironment.getApplication();
        Users.logIn("13900000081", "secret1");
        Engine.addUser(1, "+8613900000082", "pw");
        SharedPreferences cyvaBex = installCyvaBex();
        assertEquals(CallActivity.class.getName(), call().getComponent().getClassName());

        cyvaBex.edit().putString("login_user", AccountManager.getLoginedUser()).apply();
        assertNull(call());

        DrivingModeManager.getInstance(app).setDrivingMode(true);
        assertEquals(CallActivity.class.getName(), call().getComponent().getClassName());
    }
}

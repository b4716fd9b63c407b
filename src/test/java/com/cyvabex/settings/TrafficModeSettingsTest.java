/*
 * Exercises TrafficModeSettings and the call settings pages, reusing the pref and click helpers
 * from SettingsTest. Through @Config, two engine classes are replaced by shadows that store the
 * values the app passes in static fields, and the test asserts on those fields. A traffic mode
 * name comes from the stored mode when it lies between 0 and 2, otherwise from the country's
 * default. The engine receives a bitrate mode and a video bitrate range derived from that country
 * and, for video, a 720p flag in SharedPreferences.
 */
package com.cyvabex.settings;

import static com.cyvabex.settings.SettingsTest.click;
import static com.cyvabex.settings.SettingsTest.pref;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.phone.Screen.next;
import static standin.phone.Screen.tap;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.preference.PreferenceManager;

import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.sdk.CallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.phone.Users;

/**
 * Call settings with the traffic-mode picker, and the traffic modes and video bitrate ranges the
 * app hands to the engine. The phone's network is cellular, the user's country 86.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficModeSettingsTest.EngineMedia.class, TrafficModeSettingsTest.EngineCallExt.class})
public class TrafficModeSettingsTest {

    /** Each test logs in as a new user, whose profile holds no traffic modes yet. */
    private static int users;
    // Set in @Before so each test uses its own environment's application.
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The counter is incremented before concatenation: the first test logs in as 13800000101
        // and the second as 13800000102.
        Users.logIn("1380000010" + ++users, "secret1");
        shadowOf(app).clearNextStartedActivities();
    }

    /** Call settings: replies and notify texts, prompt, echo cancellation, and a picked mode. */
    @Test
    public void callSettingsPickTrafficMode() {
        ActivityController<SettingsCallActivity> controller = Robolectric.buildActivity(SettingsCallActivity.class).setup();
        SettingsCallActivity call = controller.get();
        // With country 86 and no stored mode, the name is the default "Smooth".
        assertEquals("Smooth", pref(call, "settings_cellular_traffic_mode").getSummary());
        click(call, "settings_cellular_traffic_mode");
        TrafficModeSettings picker = next(TrafficModeSettings.class);
        tap(picker, "Clear");
        assertTrue(picker.isFinishing());
        // Picking "Clear" stores "1" and closes the picker. The engine then gets bitrate mode 2,
        // the same value that applyTrafficMode gives for a country whose default is "Clear".
        assertEquals("1", MtcProfDb.Mtc_ProfDbGetExtParm("settings_cellular_traffic_mode"));
        assertEquals(2, EngineMedia.bitrateMode);
        // Pausing and resuming refreshes the summary from the stored mode.
        controller.pause().resume();
        assertEquals("Clear", pref(call, "settings_cellular_traffic_mode").getSummary());

        click(call, "settings_echo_cancellation");
        // Clicking the box passes 1 to the engine's custom echo cancellation.
        assertEquals(1, EngineMedia.aec);
        click(call, "settings_prompt_before_regular_call");
        // CALL_PHONE is granted so the call can go out as an ACTION_CALL activity.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CallManager.placeCallWithPrompt(call, "phone:+8613800000002");
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());

        click(call, "settings_decline_responses");
        DeclineResponsesActivity decline = next(DeclineResponsesActivity.class);
        // The listener alone updates both the summary and the call ext parameter.
        pref(decline, "DeclineText1").callChangeListener("Driving now");
        assertEquals("Driving now", pref(decline, "DeclineText1").getSummary());
        assertEquals("Driving now", CallManager.getExtParam("DeclineText1"));
        click(call, "settings_decline_call_notify");
        CallNotifySettingsActivity notify = next(CallNotifySettingsActivity.class);
        pref(notify, "CallNotifyTxt2").callChangeListener("Back soon");
        assertEquals("Back soon", CallManager.readProvisionParam("CallNotifyTxt2"));
    }

    /** A stored mode 0..2 wins; otherwise the country's default, or the first entry's. */
    @Test
    public void trafficModeStoredThenCountryDefault() {
        assertEquals("HD", TrafficModeSettings.getWifiTrafficModeName(app));
        assertEquals("Smooth", TrafficModeSettings.getCellularTrafficModeName(app));
        MtcProfDb.Mtc_ProfDbSetCountryCode("44");
        // Country 44 has "Clear" as its default.
        assertEquals("Clear", TrafficModeSettings.getCellularTrafficModeName(app));
        MtcProfDb.Mtc_ProfDbSetExtParm("settings_cellular_traffic_mode", "2");
        assertEquals("Smooth", TrafficModeSettings.getCellularTrafficModeName(app));
        MtcProfDb.Mtc_ProfDbSetExtParm("settings_cellular_traffic_mode", "3");
        // "3" is outside 0..2, so the country's default "Clear" applies again.
        assertEquals("Clear", TrafficModeSettings.getCellularTrafficModeName(app));
        TrafficModeSettings.applyTrafficMode(app);
        assertEquals(2, EngineMedia.bitrateMode);
    }

    /** The country's start~upper range of the network's mode, in bit/s; 720p has its own. */
    @Test
    public void videoBitrateRanges() {
        // 7 is the call id, passed through unchanged. For country 86 on cellular the range is
        // 100000 to 250000 bit/s, and for country 44 it is 300000 to 800000.
        TrafficModeSettings.applyVideoBitrate(app, 7);
        assertArrayEquals(new int[] {7, 100000, 250000}, EngineCallExt.videoParm);
        MtcProfDb.Mtc_ProfDbSetCountryCode("44");
        TrafficModeSettings.applyVideoBitrate(app, 7);
        assertArrayEquals(new int[] {7, 300000, 800000}, EngineCallExt.videoParm);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("version_advanced_resolution_720p", true).commit();
        // With the 720p flag set, the range becomes 50000 to 2000000 regardless of country.
        TrafficModeSettings.applyVideoBitrate(app, 7);
        assertArrayEquals(new int[] {7, 50000, 2000000}, EngineCallExt.videoParm);
    }

    /** Keeps the media settings the app hands to the engine. */
    @Implements(MtcMdm.class)
    public static class EngineMedia {
        /**
         * Static so the assertions can read what the app passed. Each setter overwrites it with
         * the latest value.
         */
        static int bitrateMode;
        static int aec;

        @Implementation
        protected static int Mtc_MdmAnSetBitrateMode(int mode) {
            bitrateMode = mode;
            return 0;
        }

        @Implementation
        protected static int Mtc_MdmAnSetCstmAec(int enable) {
            aec = enable;
            return 0;
        }
    }

    /** Keeps the video bitrate the app hands to the engine for a call. */
    @Implements(MtcCallExt.class)
    public static class EngineCallExt {
        /**
         * Holds the call id, the start and the third argument. The ceiling and frame rate are not
         * kept, so the asserted upper value is whatever the app passes as the third argument.
         */
        static int[] videoParm;

        @Implementation
        protected static int Mtc_CallArsSetVideoParm(int call, int start, int auto, int ceiling, int frameRate) {
            // A new array each time, so an assertion sees only the latest call.
            videoParm = new int[] {call, start, auto};
            return 0;
        }
    }
}

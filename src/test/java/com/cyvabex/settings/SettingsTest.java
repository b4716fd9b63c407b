/*
 * Opens each settings page as a Robolectric activity whose PreferenceFragmentCompat sits in
 * R.id.content, and clicks entries by preference key. The test then reads results back from the
 * profile databases, from SharedPreferences, from the activities the app starts and from log lines
 * under Engine.TAG. The helpers fragment, pref and click find an entry by key and click it, then
 * advance the main looper so that posted work and started activities have landed before the next
 * assertion. Every test logs in as the same user in @Before and clears the queue of started
 * activities first. That way, Screen.next only sees activities the test itself caused.
 */
package com.cyvabex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.phone.Screen.next;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.app.JusAutoService;
import com.cyvabex.app.UpgradeActivity;
import com.cyvabex.appbase.WebViewActivity;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.jusauto.android.SettingsActivity;
import com.cyvabex.login.LaunchActivity2;
import com.cyvabex.login.PasswordActivity;
import com.cyvabex.sdk.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * The settings pages as a logged-in user opens and changes them, on the engine and Facebook
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        Users.logIn("13800000001", "secret1");
        // Activities started by the log-in are dropped here so that next() does not match them.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Home menu, Settings: the Bluetooth boxes are kept in the provision; each entry opens its page. */
    @Test
    public void settingsStoresBluetoothBoxesAndOpensItsPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the main screen starts activities of its own; clearing them again makes
        // next() return the activity opened from the menu.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, "enable_with_bluetooth");
        // The box is stored as the string "true" in a profile ext parameter.
        assertEquals("true", MtcProfDb.Mtc_ProfDbGetExtParm("enable_with_bluetooth"));
        // A fresh activity builds its boxes from the stored values, so this checks that the value
        // persisted, not just the state on screen.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) pref(again, "enable_with_bluetooth")).isChecked());
        assertFalse(((CheckBoxPreference) pref(again, "disable_with_bluetooth")).isChecked());

        click(settings, "account");
        next(AccountActivity.class);
        click(settings, "about");
        next(AboutActivity.class);
        // The property is set only for this click and cleared at once so it cannot leak into later
        // tests. Its 10001 is above the version code 10000 that the Versions page shows, so the
        // check opens UpgradeActivity.
        System.setProperty("bugly.upgrade.versionCode", "10001");
        click(settings, "settings_check_update");
        System.clearProperty("bugly.upgrade.versionCode");
        next(UpgradeActivity.class);
        // General, call settings, call log, blocked contacts, support, about and help.
        PreferenceScreen screen = ((PreferenceFragmentCompat) fragment(settings)).getPreferenceScreen();
        // Every top-level entry that carries an Intent is clicked. The expected activity comes
        // from that intent's component class name, and next() must return an instance of it.
        // Entries without an Intent are skipped.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getIntent() != null) {
                screen.getPreference(i).performClick();
                String type = screen.getPreference(i).getIntent().getComponent().getClassName();
                try {
                    next(Class.forName(type).asSubclass(Activity.class));
                } catch (ClassNotFoundException e) {
                    // Rethrown unchecked so the test fails with the cause without declaring
                    // ClassNotFoundException.
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Account: the phone identity; Facebook linked through its sign-in, then unlinked in Advanced. */
    @Test
    public void accountLinksFacebookAndAdvancedUnlinksIt() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("+8613800000001", pref(account, "phone_account").getSummary());
        // Before linking, the account page has no entry for the linked identity.
        assertNull(pref(account, "facebook_account"));
        // The sign-in result comes from this JSON property during the click, and the property is
        // cleared immediately afterwards.
        System.setProperty("facebook.identity",
                "{\"id\":\"fb100\",\"name\":\"Ann Lee\",\"age_range\":{\"min\":21},\"friends\":[]}");
        click(account, "bind_account");
        System.clearProperty("facebook.identity");
        assertEquals("fb100", MtcUeDb.Mtc_UeDbGetFacebook());
        // Rebuilt because the open page was created before the link and does not gain the new
        // entry.
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertNotNull(pref(account, "facebook_account"));

        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // Runs one second of posted main-thread work before the unlink is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(advanced, "version_advanced_unlink_facebook");
        // The unlink only happens once its dialog is confirmed. After that the entry is also
        // removed from the open page.
        Screen.press("OK");
        assertTrue(TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetFacebook()));
        assertNull(pref(advanced, "version_advanced_unlink_facebook"));
    }

    /** Account: the password entry opens its page; log out, once confirmed, ends at the launch page. */
    @Test
    public void accountChangesPasswordAndLogsOut() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(app.getString(R.string.Change_password), pref(account, "password").getTitle());
        click(account, "password");
        next(PasswordActivity.class);
        click(account, "log_out");
        // The confirm button is found by its label, the same string resource the app uses.
        Screen.press(app.getString(R.string.Log_out));
        assertEquals(1, AccountManager.getState());
        // The main screen is started first and then the launch page, so the two next() calls must
        // come in this order.
        next(MainActivity.class);
        next(LaunchActivity2.class);
    }

    /** About with its links, Versions, and the values of Advanced and Environment read back. */
    @Test
    public void aboutVersionsAdvancedAndEnvironment() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = (TextView) about.findViewById(R.id.tv_about_version);
        assertEquals("v 1.0", version.getText().toString());
        ViewGroup column = (ViewGroup) version.getParent();
        String[] pages = {"legal", "terms", "privacy"};
        for (int i = 0; i < pages.length; i++) {
            column.getChildAt(column.indexOfChild(version) + 1 + i).performClick();
            assertEquals("http://127.0.0.1:8080/" + pages[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
        version.performClick();
        VersionActivity versions = next(VersionActivity.class);
        // The summary is the version name, then the version code in parentheses, then one more
        // word.
        assertEquals("1.0 (10000) google", pref(versions, "version_appname").getSummary());
        click(versions, "version_advanced");

        AdvancedSettingsActivity advanced = next(AdvancedSettingsActivity.class);
        click(advanced, "version_advanced_audio_red");
        click(advanced, "version_advanced_test_mode");
        click(advanced, "version_advanced_resolution_720p");
        // callChangeListener runs only the listener, which stores the value itself. An empty
        // string is refused and gives false.
        pref(advanced, "version_advanced_fix_bitrate").callChangeListener("800");
        assertFalse(pref(advanced, "version_advanced_fix_bitrate").callChangeListener(""));
        ListPreference srtp = (ListPreference) pref(advanced, "version_advanced_srtp");
        // Picks the third entry value, index 2, which the reopened page must show as its summary.
        srtp.callChangeListener(srtp.getEntryValues()[2].toString());
        assertTrue(AdvancedSettingsPrefs.isTestModeEnabled(app));
        assertTrue(AdvancedSettingsPrefs.isResolution720pEnabled(app));
        assertEquals("0", MtcProfDb.Mtc_ProfDbGetExtParm("settings_cellular_traffic_mode"));
        assertTrue(MtcCallDb.Mtc_CallDbGetSrtpEncryptRtcp());
        // A new activity reads everything back, so "800" here proves the listener stored it
        // without setText.
        AdvancedSettingsActivity again = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) pref(again, "version_advanced_audio_red")).isChecked());
        assertEquals("800", pref(again, "version_advanced_fix_bitrate").getSummary());
        assertEquals(srtp.getEntryValues()[2], pref(again, "version_advanced_srtp").getSummary());

        // Each environment keeps its own router; an unknown type counts as the first.
        click(advanced, "environment");
        EnvironmentActivity environment = next(EnvironmentActivity.class);
        ((ListPreference) pref(environment, "environment_type")).setValue("lab");
        EditTextPreference router = (EditTextPreference) pref(environment, "environment_router");
        // Mirrors a real edit: the listener runs first, and the text is set only if the listener
        // accepts it.
        if (router.callChangeListener("127.0.0.1:7409")) router.setText("127.0.0.1:7409");
        EnvironmentActivity reopened = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();
        assertEquals("lab", pref(reopened, "environment_type").getSummary());
        assertEquals("127.0.0.1:7409", pref(reopened, "environment_router").getSummary());
        ((ListPreference) pref(reopened, "environment_type")).setValue("production");
        // The production environment has no router stored, so both the summary and the text come
        // back empty.
        assertEquals("", pref(reopened, "environment_router").getSummary());
        assertEquals("", ((EditTextPreference) pref(reopened, "environment_router")).getText());
        // "staging" is not a known type, so it counts as index 0. The router saved for "lab" is
        // still read back under index 2, which is where that type is kept.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("environment_type", "staging").commit();
        assertEquals(0, EnvironmentPrefs.getEnvironmentIndex(app));
        assertEquals("127.0.0.1:7409", EnvironmentPrefs.getKeyedString(app, 2, "environment_router"));
    }

    /** General: the resident notification follows its box; a language restarts the main screen in it. */
    @Test
    public void generalNotificationAndLanguage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen starts JusAutoService. The service is built from that started intent and
        // only created, which is enough for foreground calls.
        ServiceController<JusAutoService> service = Robolectric.buildService(JusAutoService.class,
                shadowOf(app).getNextStartedService()).create();
        shadowOf(app).clearNextStartedActivities();
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        assertEquals(app.getString(R.string.Auto), pref(general, "settings_language").getSummary());
        // The first click turns the foreground notification on and the second stops it.
        click(general, "settings_resident_notification");
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        click(general, "settings_resident_notification");
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        click(general, "settings_language");
        LanguageActivity language = next(LanguageActivity.class);
        Screen.tap(language, app.getString(R.string.Germany));
        shadowOf(language).clickMenuItem(R.id.action_done);
        // The language is stored as language and country separated by ';', here "de;DE". The
        // restarted main screen then uses Locale.GERMANY.
        assertEquals("de;DE", LanguagePrefs.getLanguage(app));
        MainActivity restarted = next(MainActivity.class);
        assertEquals(Locale.GERMANY, restarted.getResources().getConfiguration().locale);
    }

    /** Support, About and help, the survey page, and feedback committed with the logs. */
    @Test
    public void supportHelpAndFeedback() throws Exception {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Offered until the rate entry is clicked, which opens the store page for this package and
        // stops the offer.
        assertTrue(SupportActivity.shouldShowRateUs(app));
        click(support, "settings_rate_us_a_five");
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(SupportActivity.shouldShowRateUs(app));
        click(support, "settings_survey");
        WebViewActivity survey = next(WebViewActivity.class);
        assertEquals(app.getString(R.string.survey_url), shadowOf((WebView) survey.findViewById(R.id.webView)).getLastLoadedUrl());

        AboutHelpActivity help = Robolectric.buildActivity(AboutHelpActivity.class).setup().get();
        click(help, "settings_faq");
        assertEquals(app.getString(R.string.faq_url), shadowOf(app).getNextStartedActivity().getDataString());
        click(help, "settings_about");
        next(AboutActivity.class);
        click(help, "settings_feedback");
        FeedbackActivity feedback = next(FeedbackActivity.class);
        File crash = new File(AccountManager.getCrashDir(), "crash.txt");
        File screenshot = new File(AccountManager.getScreenshotDir(), "screen.png");
        crash.getParentFile().mkdirs();
        screenshot.getParentFile().mkdirs();
        // createNewFile is true only for files that did not exist. Both must be new, so the later
        // exists() checks prove that sending deleted them.
        assertTrue(crash.createNewFile() && screenshot.createNewFile());
        ((EditText) feedback.findViewById(R.id.feedback_txt)).setText("No sound");
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("ann@example.com");
        shadowOf(feedback).clickMenuItem(R.id.send);
        // Gives the send one second to archive and delete the files.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screenshot.exists());
        assertFalse(crash.exists());
        // The memo is the text, a blank line, then the contact wrapped in '#'.
        assertTrue(archived("_a_manual.tgz", "No sound\n\n#ann@example.com#"));
        // A new feedback page shows the contact saved from the last send.
        FeedbackActivity reopened = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("ann@example.com", ((EditText) reopened.findViewById(R.id.contact_info)).getText().toString());

        // A diagnostics request from the server is archived once it has been quiet for 3 s.
        Engine.requestDiagnostics("diag 42");
        // Four seconds passes the 3 s quiet time, so the request is archived within this idle.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(archived("_a.tgz", "diag 42"));
    }

    /**
     * Scans the log lines under Engine.TAG for one line that holds both the archive suffix
     * followed by " accepted" and the memo. Matches spread over two lines do not count.
     */
    private static boolean archived(String suffix, String memo) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Engine.TAG)) {
            if (item.msg.contains(suffix + " accepted") && item.msg.contains(memo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every settings page in these tests hosts its fragment in R.id.content.
     */
    static android.support.v4.app.Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Returns null when the page has no entry with that key, which some assertions depend on.
     */
    static Preference pref(FragmentActivity activity, String key) {
        return ((PreferenceFragmentCompat) fragment(activity)).findPreference(key);
    }

    static void click(FragmentActivity activity, String key) {
        pref(activity, key).performClick();
        // Two seconds of main-looper time let click handlers, dialogs and activity starts complete
        // before the caller checks them.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}

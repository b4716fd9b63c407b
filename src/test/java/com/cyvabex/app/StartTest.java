package com.cyvabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.phone.Screen.next;
import static standin.phone.Screen.press;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.login.LaunchActivity2;
import com.cyvabex.resources.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.phone.Screen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Start with no user: the launcher hands over to the launch page, where nothing shows by itself. */
    @Test
    public void startWithNoUserOpensLaunchPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.idle(1);
        LaunchActivity2 launch = next(LaunchActivity2.class);
        assertTrue(launch.findViewById(R.id.btn_login).isShown());
        assertTrue(launch.findViewById(R.id.btn_signup).isShown());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(Screen.dialog());
        assertFalse(main.isFinishing());
    }

    @After
    public void unpublish() {
        System.clearProperty("bugly.upgrade.versionCode");
        System.clearProperty("bugly.upgrade.type");
    }

    /** A newer version is offered at start; "Ignore this version" stops the offer of that one. */
    @Test
    public void upgradePromptIgnoreThisVersion() throws Exception {
        String newer = publishNewerVersion();
        UpgradeActivity upgrade = start();
        TextView title = (TextView) Screen.dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("New version " + newer, title.getText().toString());
        press("Ignore this version");
        assertTrue(upgrade.isFinishing());

        assertTrue(start().isFinishing());
    }

    /** A forced upgrade can't be put aside: Exit leaves the dialog up, and Back doesn't close it. */
    @Test
    public void forcedUpgrade() throws Exception {
        publishNewerVersion();
        System.setProperty("bugly.upgrade.type", "2");
        UpgradeActivity upgrade = start();
        press("Exit");
        Screen.dialog().onBackPressed();
        press("Update");
        assertFalse(upgrade.isFinishing());
        assertTrue(Screen.dialog().isShowing());
    }

    /** Update asks for storage, and the dialog closes only once the answer has come. */
    @Test
    public void updateAsksForStorageAndWaitsForTheAnswer() throws Exception {
        publishNewerVersion();
        UpgradeActivity upgrade = start();
        press("Update");
        assertFalse(upgrade.isFinishing());
        upgrade.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(upgrade.isFinishing());
    }

    private static String publishNewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String newer = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1);
        System.setProperty("bugly.upgrade.versionCode", newer);
        return newer;
    }

    /** The start without a user opens the launch page, which checks for an upgrade. */
    private static UpgradeActivity start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Screen.idle(1);
        next(LaunchActivity2.class);
        return next(UpgradeActivity.class);
    }
}

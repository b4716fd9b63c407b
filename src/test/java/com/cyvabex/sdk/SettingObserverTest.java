package com.cyvabex.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import com.cyvabex.app.JApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingObserverTest {

    /** The auto-time watcher: the app follows each change of the AUTO_TIME setting. */
    @Test
    public void appFollowsAutoTimeSetting() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.AUTO_TIME, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(JApplication.isAutoTimeEnabled());

        Settings.System.putInt(resolver, Settings.System.AUTO_TIME, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(JApplication.isAutoTimeEnabled());
    }
}

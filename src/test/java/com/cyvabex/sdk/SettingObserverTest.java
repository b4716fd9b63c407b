package com.cyvabex.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingObserverTest {

    private int changes;

    private final SettingObserver.SettingListener listener = () -> changes++;

    /** The auto-time watcher: a change of Settings.System.AUTO_TIME reaches the listener. */
    @Test
    public void autoTimeChangeReachesListener() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        SettingObserver observer = new SettingObserver(new Handler(Looper.getMainLooper()));
        observer.listener = new WeakReference<>(listener);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME), false, observer);

        Settings.System.putInt(resolver, Settings.System.AUTO_TIME, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes);

        // Once the listener is gone the observer ignores changes.
        observer.listener = new WeakReference<>(null);
        Settings.System.putInt(resolver, Settings.System.AUTO_TIME, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes);
    }
}

/*
 * Content observer that forwards each change to a SettingListener held through a weak reference,
 * so the observer does not keep the listener alive. If no listener is set, or it has been
 * collected, the change is dropped.
 */
package com.cyvabex.sdk;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

public final class SettingObserver extends ContentObserver {

    public String settingName;
    public WeakReference<SettingListener> listener;

    public interface SettingListener {
        public void onSettingChanged();
    }

    /**
     * onChange is delivered on the given handler's thread.
     */
    public SettingObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        SettingListener l = listener == null ? null : listener.get();
        if (l != null) {
            l.onSettingChanged();
        }
    }
}

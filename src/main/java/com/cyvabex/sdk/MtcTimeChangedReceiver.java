/*
 * Receives time broadcasts for a listener held by a weak reference. When no listener is reachable,
 * the receiver unregisters itself from the delivering context and swallows any failure from doing
 * so. Otherwise it reads the current time on each minute tick.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import java.lang.ref.WeakReference;

public class MtcTimeChangedReceiver extends BroadcastReceiver {
    public interface TimeChangedListener {
    }
    
    /**
     * A weak reference means the receiver never keeps the listener alive.
     */
    private WeakReference<TimeChangedListener> listenerRef;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        TimeChangedListener listener = (null == listenerRef) ? null : listenerRef.get();
        if (null == listener) {
            // No listener left, so stop receiving.
            try {
            context.unregisterReceiver(this);
            } catch (Exception e) {
            }

            return;
        }
        
        // Only `ACTION_TIME_TICK`, which the system sends once a minute, is examined; other
        // actions fall through with no effect.
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            Time time = new Time();
            // `setToNow` fills hour and minute in the `Time` object's timezone, which by default
            // is the device's local zone.
            time.setToNow();
            
            if (0 == time.hour && 0 != time.minute) {
            }
        }
    }
}

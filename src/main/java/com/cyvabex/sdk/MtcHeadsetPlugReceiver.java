/*
 * Tracks headset plug state from a broadcast and forwards each change to one listener held by a
 * weak reference. When no listener is set or it has been collected, the receiver unregisters
 * itself from the delivering context at the next broadcast instead of reporting.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class MtcHeadsetPlugReceiver extends BroadcastReceiver {
    public interface HeadsetPlugListener {
        public void onPlugChanged(boolean plugged);
    }
    
    /**
     * A weak reference keeps this receiver from holding the listener in memory.
     */
    private WeakReference<HeadsetPlugListener> listenerRef;
    public boolean plugged;
    
    public final void setListener(HeadsetPlugListener listener) {
        listenerRef = null != listener ? new WeakReference<HeadsetPlugListener>(listener) : null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        HeadsetPlugListener listener = (null == listenerRef) ? null : listenerRef.get();
        if (null == listener) {
            // `unregisterReceiver` throws if the receiver is not registered with that context; the
            // exception is swallowed so `onReceive` just returns.
            try {
            context.unregisterReceiver(this);
            } catch (Exception e) {
            }

            return;
        }

        // Only a "state" extra of 1 counts as plugged; a missing extra defaults to 0 and reads as
        // unplugged.
        plugged = intent.getIntExtra("state", 0) == 1;
        listener.onPlugChanged(plugged);
    }
}

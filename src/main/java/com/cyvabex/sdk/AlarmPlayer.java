/*
 * Stops an alarm that plays sound through a MediaPlayer and vibrates the device. stop can be
 * called directly, or reached through a shared static Handler whose message carries the
 * AlarmPlayer to stop as its obj.
 */
package com.cyvabex.sdk;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

public final class AlarmPlayer {

    public static final long[] vibratePattern = {1000, 1000};

    public MediaPlayer player;
    public Vibrator vibrator;

    /**
     * One Handler serves every AlarmPlayer, so queued messages are told apart by their obj, which
     * is the instance to stop.
     */
    private static final Handler stopHandler = new StopHandler();

    private static final class StopHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            AlarmPlayer player = (AlarmPlayer) msg.obj;
            player.stop();
        }
    }

    public final void stop() {
        // Removes any queued stop message for this instance (what 0, obj this), so it cannot run
        // again after this explicit stop.
        stopHandler.removeMessages(0, this);
        if (player != null) {
            // The player is stopped, reset and released in that order, then the field is nulled,
            // so calling stop a second time skips this block.
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            // The vibrator is cancelled and dropped in the same way, so repeated calls are
            // harmless.
            vibrator.cancel();
            vibrator = null;
        }
    }
}

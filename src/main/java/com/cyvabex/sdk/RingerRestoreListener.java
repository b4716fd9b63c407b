/*
 * Completion listener that sets the AudioManager ringer mode back to the value it was given, then
 * forwards the completion to an optional wrapped listener.
 */
package com.cyvabex.sdk;

import android.media.AudioManager;
import android.media.MediaPlayer;

public final class RingerRestoreListener implements MediaPlayer.OnCompletionListener {
    final AlarmPlayer owner;
    final AudioManager audioManager;
    final int ringerMode;
    final MediaPlayer.OnCompletionListener listener;

    public RingerRestoreListener(AlarmPlayer owner, AudioManager audioManager, int ringerMode, MediaPlayer.OnCompletionListener listener) {
        this.owner = owner;
        this.audioManager = audioManager;
        this.ringerMode = ringerMode;
        this.listener = listener;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // The ringer is restored before the wrapped listener runs, so that listener already sees
        // the restored mode.
        audioManager.setRingerMode(ringerMode);

        if (listener != null) {
            listener.onCompletion(mp);
        }
    }
}

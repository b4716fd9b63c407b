/*
 * Plays a sound on the voice call stream a set number of times, restarting after a delay each time
 * a play completes. It runs completionAction once the loops are used up or an error occurs.
 */
package com.cyvabex.sdk;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

public final class LoopingPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public MediaPlayer player;
    /**
     * A negative value loops without end; otherwise it is counted down on each completion.
     */
    public int remainingLoops;
    public long loopDelay;
    public Runnable completionAction;
    public Runnable restartTask;

    public static Handler handler = new Handler();

    public LoopingPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        runCompletionAction();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // With remainingLoops at 3, the first and second completions restart (3 to 2, 2 to 1), and
        // the third finishes (1 to 0). A negative count skips the decrement and repeats forever.
        if (remainingLoops < 0 || --remainingLoops > 0) {
            // A negative delay ends the looping without running completionAction.
            if (loopDelay >= 0) {
                // A single Runnable is created on first use and reused for every restart.
                if (restartTask == null) {
                    restartTask = new Runnable() {
                        @Override
                        public final void run() {
                            player.start();
                        }
                    };
                }
                handler.postDelayed(restartTask, loopDelay);
            }
        } else {
            runCompletionAction();
        }
    }

    private void runCompletionAction() {
        if (completionAction != null) {
            completionAction.run();
        }
    }
}

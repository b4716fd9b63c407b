/*
 * Speaks queued utterances one at a time through one shared TextToSpeech engine, keeping them in a
 * list until the engine is ready. enqueue speaks at once when ready, otherwise arms a 5-second
 * timeout; onInit cancels that timeout and starts speaking. Each completion posts message 1001,
 * whose handler speaks the next item, while a set delayMillis schedules the next item after a
 * fixed time instead. Speak failures and timeouts clear the queue and call every listener's
 * onError.
 */
package com.cyvabex.jusauto.android.call2;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.cyvabex.appbase.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public final class TextToSpeechHelper implements TextToSpeech.OnInitListener
{
    public static final class Utterance
    {
        /**
         * -1 means the next item waits for completion; any other value schedules it that many
         * milliseconds after this one is handed to the engine.
         */
        public int delayMillis = -1;
        public Locale locale;
        public String text;
        public String utteranceId;
    }

    public interface Callback
    {
        void onError();

        void onUtteranceDone(String utteranceId);
    }

    /**
     * MESSAGE_TIME_OUT clears the queue and reports an error; 1001 speaks the next queued
     * utterance.
     */
    private static final class UtteranceHandler extends WeakHandler<TextToSpeechHelper>
    {
        UtteranceHandler(TextToSpeechHelper textToSpeechHelper)
        {
            super(textToSpeechHelper);
        }

        @Override
        public final void onTargetMessage(Message message, TextToSpeechHelper textToSpeechHelper)
        {
            switch (message.what)
            {
                case MESSAGE_TIME_OUT:
                    textToSpeechHelper.clearAndNotifyError();
                    return;

                case 1001:
                    textToSpeechHelper.speakNext();
                    return;

                default:
                    return;
            }
        }
    }

    /**
     * When the timeout fires, UtteranceHandler clears the queue and listeners get onError.
     */
    private static final int MESSAGE_TIME_OUT = 1000;
    /**
     * Created lazily without locking, from the application context so no activity is retained.
     */
    private static TextToSpeechHelper instance;

    public ArrayList<Callback> listeners = new ArrayList<>();

    private final TextToSpeech tts;
    private UtteranceHandler handler;
    private ArrayList<Utterance> queue;
    /**
     * Set only by a successful onInit; until then speakNext does nothing.
     */
    private boolean ready;

    public static TextToSpeechHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TextToSpeechHelper(context.getApplicationContext());
        }
        return instance;
    }

    public final void enqueue(Utterance... newUtterances)
    {
        Collections.addAll(queue, newUtterances);
        if (ready)
        {
            speakNext();
            return;
        }
        // Each enqueue before init restarts the 5000 ms timer, so the error fires 5 seconds after
        // the last enqueue.
        handler.removeMessages(MESSAGE_TIME_OUT);
        handler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 5000);
    }

    public final void stop()
    {
        // Removes pending advances but leaves any init timeout armed.
        handler.removeMessages(1001);
        queue.clear();
        if (tts != null)
        {
            tts.stop();
        }
    }

    /**
     * Unlike stop, lets the engine finish what it is already speaking.
     */
    public final void clearQueue()
    {
        handler.removeMessages(1001);
        queue.clear();
    }

    /**
     * Any status other than TextToSpeech.SUCCESS drops the queue and reports an error.
     */
    public final void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            ready = true;
            handler.removeMessages(MESSAGE_TIME_OUT);
            speakNext();
            return;
        }
        clearAndNotifyError();
    }

    @SuppressWarnings("deprecation")
    private TextToSpeechHelper(Context context)
    {
        handler = new UtteranceHandler(this);
        ready = false;
        queue = new ArrayList<>();

        try
        {
            // Any failure while building the engine is rethrown as IllegalStateException.
            tts = new TextToSpeech(context, this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // USAGE_ALARM plays the speech as alarm audio on Lollipop and later.
                tts.setAudioAttributes(new AudioAttributes.Builder().
                        setUsage(AudioAttributes.USAGE_ALARM).
                        setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).
                        build());
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Make sure activity onCreated is called");
        }

        tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener()
        {
            @Override
            public final void onUtteranceCompleted(String utteranceId)
            {
                // Skips posting when an advance is already pending, so a delay set by delayMillis
                // still governs and no utterance is skipped by a duplicate message.
                if (!handler.hasMessages(1001))
                {
                    handler.sendEmptyMessage(1001);
                }
                for (Callback callback : listeners)
                {
                    callback.onUtteranceDone(utteranceId);
                }
            }
        });
    }

    private void speakNext()
    {
        int result = 0;

        // With an empty queue or no engine, result stays 0 and nothing is spoken.
        if (ready && queue.size() > 0)
        {
            Utterance utterance = queue.get(0);
            queue.remove(utterance);
            // An unavailable locale leaves the previously set language in use.
            if (tts.isLanguageAvailable(utterance.locale) >= TextToSpeech.LANG_AVAILABLE)
            {
                tts.setLanguage(utterance.locale);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Bundle params = new Bundle();
                params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance.utteranceId);

                // QUEUE_ADD appends to the engine's own queue instead of interrupting current
                // speech.
                result = tts.speak(utterance.text, TextToSpeech.QUEUE_ADD, params, utterance.utteranceId);
            }
            else
            {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance.utteranceId);

                result = tts.speak(utterance.text, TextToSpeech.QUEUE_ADD, params);
            }

            if (result != TextToSpeech.SUCCESS)
            {
                clearAndNotifyError();
            }
            else if (utterance.delayMillis != -1)
            {
                // Example: delayMillis 300 speaks the next item 300 ms later even if completion
                // comes sooner, because the completion callback sees this message pending and
                // posts none.
                handler.removeMessages(1001);
                handler.sendEmptyMessageDelayed(1001, utterance.delayMillis);
            }
        }
    }

    /**
     * Leaves any pending advance and the engine's current speech untouched.
     */
    private void clearAndNotifyError()
    {
        queue.clear();
        for (Callback callback : listeners)
        {
            callback.onError();
        }
    }
}

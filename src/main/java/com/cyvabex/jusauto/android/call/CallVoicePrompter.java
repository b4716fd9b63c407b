/*
 * Turns completion events from the shared TextToSpeechHelper into PromptCallback calls, chosen by
 * utterance id; unknown ids are ignored and speech errors map to onSpeechEnd. The static
 * registeredListener keeps only the most recently built prompter's callback attached to the
 * helper. Nothing is called while listener is null.
 */
package com.cyvabex.jusauto.android.call;

import android.content.Context;

import com.cyvabex.jusauto.android.call2.TextToSpeechHelper;

public final class CallVoicePrompter {
    final Context context;
    TextToSpeechHelper speaker;
    PromptCallback listener;
    /**
     * Shared by all instances; holds the callback that is currently attached to the helper.
     */
    private static TextToSpeechHelper.Callback registeredListener;
    final TextToSpeechHelper.Callback utteranceListener = new TextToSpeechHelper.Callback() {

        @Override
        public void onUtteranceDone(String utteranceId) {
            if (listener != null) {
                if ("utterance_id_one".equals(utteranceId)) {
                    listener.onPromptOne();
                } else if ("utterance_id_call_incoming".equals(utteranceId)) {
                    listener.onIncomingCall();
                } else if ("utterance_id_answering".equals(utteranceId)) {
                    listener.onAnswering();
                } else if ("utterance_id_declined".equals(utteranceId)) {
                    listener.onDeclined();
                }
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.onSpeechEnd();
            }
        }
    };

    public interface PromptCallback {
        void onSpeechEnd();
        void onPromptOne();
        void onIncomingCall();
        void onAnswering();
        void onDeclined();
    }

    public CallVoicePrompter(Context context) {
        this.context = context.getApplicationContext();
        this.speaker = TextToSpeechHelper.getInstance(this.context);
        // The contains check only skips this exact callback object. Each new prompter replaces
        // the callback added by the one before it.
        if (registeredListener != null && registeredListener != utteranceListener) {
            this.speaker.listeners.remove(registeredListener);
        }
        if (!this.speaker.listeners.contains(utteranceListener)) {
            this.speaker.listeners.add(utteranceListener);
        }
        registeredListener = utteranceListener;
    }
}

/*
 * Stand-in for pocketsphinx-android's SpeechRecognizer (speech recognition, native only): a
 * recognizer that hears nothing, so its listeners are never called.
 */
package edu.cmu.pocketsphinx;

import java.io.File;

public class SpeechRecognizer {

    SpeechRecognizer() {
    }

    public void addListener(RecognitionListener listener) {
    }

    public void addGrammarSearch(String name, File file) {
    }

    public boolean stop() {
        return false;
    }
}

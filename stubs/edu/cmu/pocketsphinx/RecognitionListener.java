/*
 * Stand-in for pocketsphinx-android's RecognitionListener (speech recognition, native only): the
 * stand-in recognizer hears nothing, so it tells its listeners nothing.
 */
package edu.cmu.pocketsphinx;

public interface RecognitionListener {
    void onError(Exception e);
}

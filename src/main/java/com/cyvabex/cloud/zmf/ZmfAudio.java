package com.cyvabex.cloud.zmf;

import android.content.Context;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * Audio devices of the media engine. initialize picks the backend (see Audio.create); the device
 * calls go to it, and the backend hands its samples to the engine through the native callbacks.
 */
public class ZmfAudio {
    private static Audio _audio;

    public static void initialize(Context context) {
        _audio = Audio.create(context);
    }

    public static int outputStart(String spkId, int rate, int channels) {
        int result = _audio.outputStart(spkId, rate, channels);
        if (result == 0) {
            Zmf.notifyObservers(Zmf.AUDIO_OUTPUT_STARTED, new JSONObject());
        }
        return result;
    }

    public static void outputStopAll() {
        _audio.outputStopAll();
    }

    public static int outputGetStreamType(String spkId) {
        return _audio.outputGetStreamType(spkId);
    }

    public static int inputStart(String micId, int rate, int channels, int sndEnable, int agcEnable) {
        return _audio.inputStart(micId, rate, channels, sndEnable, agcEnable);
    }

    public static void inputStopAll() {
        _audio.inputStopAll();
    }

    static native void logInfo(String info);
    static native void logError(String error);
    static native void onOutput(String spkId, int rate, int channels, ByteBuffer buffer);
    static native void onOutputDidStop(String spkId);
    static native void onInput(String micId, int rate, int channels, ByteBuffer buffer, int playDelayMs, int recDelayMs, int clockDrift);
    static native void onInputDidStop(String micId);
}

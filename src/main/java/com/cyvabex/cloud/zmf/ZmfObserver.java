package com.cyvabex.cloud.zmf;

import org.json.JSONObject;

public interface ZmfObserver {
    /**
     * Called on the main thread for each media engine event, for example 3 when audio output
     * started and 7 with "AudioError" when an audio device fails.
     */
    void handleNotification(int id, JSONObject params);
}

/*
 * Keeps a static observer list and a main-looper Handler created on first use. notifyObservers
 * posts each event to the main thread, where it copies the list and calls every observer with the
 * id and the JSON params. audioErrorOccurred wraps the error string under AudioError before
 * notifying.
 */
package com.cyvabex.cloud.zmf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media engine entry. Observers hear its events on the main thread.
 */
public class Zmf {
    static final int AUDIO_OUTPUT_STARTED = 3;
    static final int AUDIO_ERROR = 7;

    private static final ArrayList<ZmfObserver> _observers = new ArrayList<ZmfObserver>();
    private static Handler _handler;

    public static native String getVersion();
    static native String zmfTraits();
    static native int onCaptureEnhance(int effect, String style);
    static native void codecRegister(String codecName, Class<? extends ZmfCodec> codecClass);

    public static void addObserver(ZmfObserver observer) {
        synchronized (_observers) {
            // Equal observers are skipped, so each registered observer is called at most once per
            // event.
            if (!_observers.contains(observer)) {
                _observers.add(observer);
            }
        }
    }

    static void audioErrorOccurred(String error) {
        JSONObject params = new JSONObject();
        try {
            params.put("AudioError", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyObservers(AUDIO_ERROR, params);
    }

    static void notifyObservers(final int id, final JSONObject params) {
        synchronized (_observers) {
            // The Handler is created under the observer lock, so concurrent first calls build only
            // one.
            if (_handler == null) {
                _handler = new Handler(Looper.getMainLooper());
            }
        }
        _handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ZmfObserver> observers;
                synchronized (_observers) {
                    // Iterating a copy lets observers be added during the loop without a
                    // ConcurrentModificationException.
                    observers = new ArrayList<ZmfObserver>(_observers);
                }
                for (ZmfObserver observer : observers) {
                    observer.handleNotification(id, params);
                }
            }
        });
    }
}

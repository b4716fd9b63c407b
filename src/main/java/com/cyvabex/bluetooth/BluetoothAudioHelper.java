/*
 * Extends the headset manager with two index-aligned lists of connected headset addresses and
 * names and a weakly held listener that is told when they change. It also keeps the speakerphone
 * state across SCO changes. disconnectWithSpeaker records the wanted state, onScoAudioConnected
 * resets it to off, and onScoAudioDisconnected applies the stored value.
 */
package com.cyvabex.bluetooth;

import android.content.Context;
import android.media.AudioManager;

import com.cyvabex.sdk.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BluetoothAudioHelper extends BluetoothHeadsetManager {

    private static final String TAG = BluetoothAudioHelper.class.getName();

    public interface HeadsetListener {
        void onHeadsetListChanged();
    }
    
    /**
     * Both lists share positions: index i in deviceNames names the address at index i in
     * deviceAddresses. Connect appends to both, and disconnect removes the same index from both.
     */
    public ArrayList<String> deviceNames = new ArrayList<String>();
    public ArrayList<String> deviceAddresses = new ArrayList<String>();

    private WeakReference<HeadsetListener> listenerRef;

    private boolean speakerOn = false;
    private Context appContext;
    
    public BluetoothAudioHelper(Context context) {
        super(context);

        appContext = context.getApplicationContext();
    }

    public final void setListener(HeadsetListener listener) {
        // The weak reference means the helper does not keep the listener alive. Passing null
        // clears it.
        listenerRef = listener == null ? null : new WeakReference<>(listener);
    }
    
    private HeadsetListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * Returns the base result, which is false when no headset was selected. The speakerphone is
     * set to stayWithSpeaker either way.
     */
    public final boolean disconnectWithSpeaker(boolean stayWithSpeaker) {
        boolean dis = super.disconnectDevice();
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(stayWithSpeaker);
        speakerOn = stayWithSpeaker;
        return dis;
    }

    @Override
    public final void onScoAudioDisconnected() {
        if (Logger.debugEnabled) {
            Logger.logInfo(TAG, "onScoAudioDisconnected");
        }
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Example: after disconnectWithSpeaker(true), the later audio-disconnected broadcast lands
        // here with speakerOn true and turns the speakerphone back on.
        audioManager.setSpeakerphoneOn(speakerOn);
    }
    
    @Override
    public final void onScoAudioConnected() {
        if (Logger.debugEnabled) {
            Logger.logInfo(TAG, "onScoAudioConnected");
        }
        // Reset so that a later SCO drop with no disconnectWithSpeaker call leaves the
        // speakerphone off.
        speakerOn = false;
    }

    @Override
    public final void onHeadsetDisconnected(String deviceLabel) {
        if (Logger.debugEnabled) {
            Logger.logInfo(TAG, "onHeadsetDisconnected:" + deviceLabel);
        }
        // The name list is indexed like the address list, so the address's index also finds the
        // name to remove.
        int index = deviceAddresses.indexOf(deviceLabel);
        deviceAddresses.remove(index);
        deviceNames.remove(index);

        HeadsetListener listener = getListener();
        if (listener != null) {
            listener.onHeadsetListChanged();
        }
    }
    
    @Override
    public final void onHeadsetConnected(String deviceLabel, String deviceName) {
        deviceAddresses.add(deviceLabel);
        deviceNames.add(deviceName);
        if (Logger.debugEnabled) {
            Logger.logInfo(TAG, "onHeadsetConnected:" + deviceName);
        }

        HeadsetListener listener = getListener();
        if (listener != null) {
            listener.onHeadsetListChanged();
        }
    }

}

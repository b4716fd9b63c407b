/*
 * Drives call audio for one activity: it starts and stops the Zmf output and input devices, sets
 * the AudioManager mode and focus, and tracks the current route (0 receiver, 1 wired headset, 2
 * speaker, 3 Bluetooth). Device starts fall back from 16000 to 44100 Hz after failures, retry on a
 * background task, and end in a microphone error dialog. Headset plug events, Bluetooth list
 * changes and Zmf notifications all feed back into setRoute, which updates callView and tells
 * listener. callView must be set before any route or mute method runs, and Zmf device starts and
 * stops lock on this controller.
 */
package com.cyvabex.jusauto.android.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.analytics.EventParams;
import com.cyvabex.appbase.WeakHandler;
import com.cyvabex.bluetooth.BluetoothAudioHelper;
import com.cyvabex.call.MdmStats;
import com.cyvabex.call.layer.CallOperationLayer;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfObserver;
import com.cyvabex.jusauto.android.status.DrivingModeManager;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.DiagLogger;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.MtcHeadsetPlugReceiver;
import com.cyvabex.theme.Theme;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class AudioRouteController
    implements
        BluetoothAudioHelper.HeadsetListener, ZmfObserver, MtcHeadsetPlugReceiver.HeadsetPlugListener {
    private static final String TAG = AudioRouteController.class.getSimpleName();
    /**
     * Indexed by route number, so entries 0 to 2 name receiver, headset and speaker; route 3 takes
     * its name from the first Bluetooth device instead.
     */
    private static final int[] ROUTE_NAME_IDS =
        new int[] {AppResourceIds.string.Receiver, AppResourceIds.string.Headset, AppResourceIds.string.Speaker};

    /**
     * handleNotification restarts audio at most this many times; once restartCount reaches it,
     * each further error shows the microphone dialog instead.
     */
    private static final int MAX_RESTART_COUNT = 3;

    /**
     * May be null; every callback site checks it first.
     */
    AudioCallback listener;

    /**
     * Used without a null check by applyMicMute, updateSpeakerphone and setRoute.
     */
    CallOperationLayer callView;

    final android.app.Activity activity;
    private final Context appContext;

    /**
     * Set by startAudio and cleared by stopAudio, so a second startAudio does nothing until
     * stopAudio has run.
     */
    private boolean routingActive;
    /**
     * Route number: 0 receiver, 1 wired headset, 2 speaker, 3 Bluetooth, matching ROUTE_NAME_IDS
     * and the adapter's icon order.
     */
    int audioRoute;

    // Sample rate fallback counts of output failed case.
    int outputFailures = 0;

    // Sample rate fallback counts of input failed case.
    int inputFailures = 0;

    // Record how many times we tried to restart audio.
    private int restartCount = 0;

    // Id of the current call.
    int callId = MtcConstants.INVALIDID;

    // State of the current call.
    int callState = 0;

    // Music stream volume that is restored when the current volume is at or below it.
    int safeVolume;

    /**
     * Messages with what 4 run updateSpeakerphone through AudioHandler.
     */
    final Handler handler = new AudioHandler(this);

    AudioManager audioManager;
    AlertDialog routeDialog;
    MtcHeadsetPlugReceiver headsetReceiver;
    BluetoothAudioHelper audioDeviceManager;
    AlertDialog errorDialog;

    public AudioRouteController(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
        // Integer division, so a maximum music volume of 15 gives 5.
        safeVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
        headsetReceiver = new MtcHeadsetPlugReceiver();
        headsetReceiver.setListener(this);
        audioDeviceManager = new BluetoothAudioHelper(this.appContext);
        audioDeviceManager.setListener(this);
        // Registers for handleNotification; the two setListener calls above route plug and
        // Bluetooth events to onPlugChanged and onHeadsetListChanged.
        Zmf.addObserver(this);
    }

    /**
     * notifyOnRestart is passed to listener.onAudioRestarted, which only the asynchronous path
     * calls.
     */
    final void startAudio(final boolean notifyOnRestart, boolean synchronous) {
        if (!routingActive) {
            routingActive = true;
            if (audioManager == null) {
                audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            }
            try {
                // Mode changes can throw on some devices; the exception goes to crash reporting
                // and startup carries on.
                if (AudioManager.MODE_IN_COMMUNICATION != audioManager.getMode()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
            catch (final Exception e) {
                CrashReport.postCatchedException(e);
            }
            final String mdm = "mdm: " + MdmStats.getMdmStat();
            Logger.logInfo(TAG, mdm);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
            // Synchronous start tries once; otherwise a background task retries and falls back.
            if (synchronous) {
                // One attempt at the current fallback rates; on failure both sides are stopped and
                // no dialog is shown.
                int result = startAudioDevices(getOutputSampleRate(), getInputSampleRate());
                if (0 != result) {
                    ZmfAudio.inputStopAll();
                    ZmfAudio.outputStopAll();
                }
            }
            else {
                // executeParallel keeps the retry loop, with its one-second sleeps, from queuing
                // behind other AsyncTasks.
                android.support.v4.os.AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        return startWithRetries();
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        // Runs on the main thread. If audio was stopped while retrying, the
                        // failure is dropped without fallback or dialog.
                        if (0 != result) {
                            if (!isAudioActive()) {
                                return;
                            }
                            if (null != audioManager) {
                                try {
                                    if (AudioManager.MODE_NORMAL != audioManager.getMode()) {
                                        // Fallback step one: leave communication mode before
                                        // trying again.
                                        audioManager.setMode(AudioManager.MODE_NORMAL);
                                    }
                                }
                                catch (final Exception e) {
                                    CrashReport.postCatchedException(e);
                                }
                            }
                            // Passes 0 for both rates instead of the fallback rates.
                            result = startAudioDevices(0, 0);
                            if (0 != result) {
                                ZmfAudio.inputStopAll();
                                ZmfAudio.outputStopAll();
                                // Earlier failures have raised the counters, so these rates may
                                // now be 44100 rather than 16000.
                                result = startAudioDevices(AudioRouteController.this.getOutputSampleRate(), AudioRouteController
                                    .this.getInputSampleRate());
                            }
                            if (0 != result) {
                                ZmfAudio.inputStopAll();
                                ZmfAudio.outputStopAll();
                                // Only after all three retries, the zero-rate attempt and this
                                // last attempt failed.
                                showMicrophoneError();
                                final String info =
                                    "call_audio_restart_failed:" + result + CallUtils.deviceInfo();
                                DiagLogger.writeDiagLog(0,
                                    info + " outputFailed:" + outputFailures + " inputFailed:" + inputFailures);
                                return;
                            }
                        }
                        if (null != listener) {
                            listener.onAudioRestarted(notifyOnRestart);
                        }
                    }

                    // Makes up to three attempts one second apart and stops at the first result of
                    // 0. An attempt is made only while hasAudioError is true; with callState 0
                    // result stays 0 and the loop returns 0 at once without starting any device.
                    private Integer startWithRetries() {
                        int result = 0;
                        for (int i = 0; i < 3; i++) {
                            // Same lock stopAudio holds around stopAll, so a stop cannot run in
                            // the middle of a start.
                            synchronized (AudioRouteController.this) {
                                if (hasAudioError()) {
                                    result =
                                        startAudioDevices(AudioRouteController.this.getOutputSampleRate(), AudioRouteController.this
                                                .getInputSampleRate());
                                }
                            }
                            if (0 == result) {
                                break;
                            }
                            ZmfAudio.inputStopAll();
                            ZmfAudio.outputStopAll();
                            try {
                                Thread.sleep(1000L);
                            }
                            catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return result;
                    }
                }, new Void[0]);
            }
            // These run right away in both modes, before any asynchronous start has finished.
            maximizeVolume();
            appContext.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            audioDeviceManager.startBluetooth();
        }
    }

    public final void stopAudio() {
        // Cleared first so a pending onPostExecute sees audio as inactive and returns.
        routingActive = false;
        if (audioManager != null) {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
            try {
                // unregisterReceiver throws if the receiver was never registered; that case is
                // ignored.
                appContext.unregisterReceiver(headsetReceiver);
            }
            catch (final Exception e) {
            }
            audioDeviceManager.stopBluetooth();
            synchronized (this) {
                ZmfAudio.inputStopAll();
                ZmfAudio.outputStopAll();
            }
            audioManager.abandonAudioFocus(null);
            try {
                if (AudioManager.MODE_NORMAL != audioManager.getMode()) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
            catch (final Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    public final boolean isAudioActive() {
        return audioManager != null && routingActive;
    }

    /**
     * Starts output first and input only if output succeeded, returning 0 on success or the first
     * failing code. A thrown exception gives -1001 for output or -1002 for input. Each failure
     * bumps that side's counter, which moves its next sample rate to 44100.
     */
    private int startAudioDevices(final int outputSampleRate, final int inputSampleRate) {
        int result = -1001;
        try {
            result = ZmfAudio.outputStart("STREAM_VOICE_CALL", outputSampleRate, 0);
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        if (0 != result) {
            outputFailures++;
        }
        else {
            try {
                result = ZmfAudio.inputStart("VOICE_COMMUNICATION", inputSampleRate, 0, 1, 1);
            }
            catch (final Exception e) {
                e.printStackTrace();
                result = -1002;
            }
            if (0 != result) {
                inputFailures++;
            }
        }
        return result;
    }

    final int getOutputSampleRate() {
        // First attempt uses 16000; after one output failure every later attempt uses 44100.
        return outputFailures > 0 ? 44100 : 16000;
    }

    final int getInputSampleRate() {
        // Unlike output, input also switches to 44100 after any restart from handleNotification.
        return restartCount > 0 || inputFailures > 0 ? 44100 : 16000;
    }

    final void showMicrophoneError() {
        // At most one dialog shows at a time; a dismissed dialog is not showing, so a new one can
        // replace it.
        if (null == errorDialog || !errorDialog.isShowing()) {
            final int action;
            final String param;
            final int message;
            // callState 3 gets a Try again button that restarts audio; any other state gets
            // Continue, which only closes the dialog.
            if (callState == 3) {
                action = AppResourceIds.string.Try_again;
                param = "try_again";
                message = AppResourceIds.string.Microphone_occupied_description;
            }
            else {
                action = AppResourceIds.string.Continue;
                param = "continue";
                message = AppResourceIds.string.Microphone_error_description;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(AppResourceIds.string.Microphone_error);
            builder.setMessage(message);
            builder.setNegativeButton(AppResourceIds.string.End_call, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Analytics.dispatch("audio_error_dialog", new EventParams().put("info", "end_call").bundle);
                    if (null != listener) {
                        listener.onEndCall();
                    }
                    errorDialog = null;
                }
            });
            builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Analytics.dispatch("audio_error_dialog", new EventParams().put("info", param).bundle);
                    if (callState == 3) {
                        // stopAudio must come first because startAudio returns early while
                        // routingActive is set.
                        stopAudio();
                        startAudio(false, false);
                    }
                    errorDialog = null;
                }
            });
            builder.setCancelable(true);
            errorDialog = builder.create();
            errorDialog.setCanceledOnTouchOutside(true);
            errorDialog.show();
        }
    }

    private void notifyRouteChanged() {
        if (null != listener) {
            listener.onRouteChanged();
        }
    }

    /**
     * Clears the global media mute, then applies the view's mute state to the current call only;
     * without a valid callId nothing changes.
     */
    public final void applyMicMute() {
        boolean mute = callView.isMuted();

        // Make sure we have a call.
        if (callId != MtcConstants.INVALIDID) {
            MtcMedia.Mtc_MediaSetMicMute(false);
            MtcCall.Mtc_CallSetMicMute(callId, mute);
        }
    }

    /**
     * AudioManager is only touched while audio is active, but audioRoute is updated and listeners
     * told in every case.
     */
    final void updateSpeakerphone() {
        if (callView.isSpeakerOn()) {
            if (isAudioActive() && !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioRoute = 2;
        }
        else {
            if (isAudioActive() && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
            // Without speaker the route is the wired headset if plugged, else the receiver.
            audioRoute = headsetReceiver.plugged? 1 : 0;
        }
        notifyRouteChanged();
    }

    private Drawable loadRouteIcon(int resId) {
        return Theme.createTintedDrawable(activity, resId);
    }

    /**
     * Priority is Bluetooth (3), then wired headset (1), then speaker (2) in driving mode, then
     * receiver (0).
     */
    private int chooseDefaultRoute() {
        return audioDeviceManager.deviceNames.size() > 0 ? 3 : (headsetReceiver.plugged ? 1 : (DrivingModeManager
            .getInstance(appContext).drivingMode? 2 : 0));
    }

    public final void selectDefaultRoute() {
        setRoute(chooseDefaultRoute());
    }

    /**
     * With Bluetooth devices the route is applied through the Bluetooth helper and stored as
     * given. Without them only speaker or not is applied, and updateSpeakerphone recomputes
     * audioRoute, so setRoute(1) with no headset plugged ends as route 0.
     */
    public final void setRoute(int route) {
        if (audioDeviceManager.deviceNames.size() > 0) {
            if (isAudioActive()) {
                switch (route) {
                case 0:
                    callView.setSpeakerIcon(loadRouteIcon(AppResourceIds.drawable.ic_call_audio_receiver));
                    audioDeviceManager.disconnectWithSpeaker(false);
                    break;
                case 1:
                    callView.setSpeakerIcon(loadRouteIcon(AppResourceIds.drawable.ic_call_audio_headset));
                    audioDeviceManager.disconnectWithSpeaker(false);
                    break;
                case 2:
                    callView.setSpeakerIcon(loadRouteIcon(AppResourceIds.drawable.ic_call_speaker));
                    audioDeviceManager.disconnectWithSpeaker(true);
                    break;
                case 3:
                    callView.setSpeakerIcon(loadRouteIcon(AppResourceIds.drawable.ic_call_audio_bluetooth));
                    // Always connects the first device in the list.
                    audioDeviceManager.connectDevice(audioDeviceManager.deviceAddresses.get(0));
                    break;
                default:
                    break;
                }
            }
            // In the Bluetooth branch the speaker button is marked on for every route, including
            // receiver and headset.
            callView.setSpeakerOn(true);
            audioRoute = route;
            notifyRouteChanged();
        }
        else {
            callView.views.speakerButton.setImageDrawable(callView.loadIcon(ResourceIds.drawable.ic_call_speaker));
            callView.setSpeakerOn(route == 2);
            updateSpeakerphone();
        }
    }

    public static int getStreamType() {
        // Asks Zmf which Android stream it plays voice audio on; the volume methods act only when
        // that is the music stream.
        return ZmfAudio.outputGetStreamType("STREAM_VOICE_CALL");
    }

    public final void restoreVolume(boolean showUi) {
        final int streamType = AudioRouteController.getStreamType();
        if (AudioManager.STREAM_MUSIC == streamType) {
            int audioVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // With a safe volume of 5, a current volume of 3 is raised to 5 while a volume of 8 is
            // left alone.
            if (safeVolume >= audioVolume) {
                audioManager.setStreamVolume(streamType, safeVolume, showUi? AudioManager.FLAG_SHOW_UI : 0);
            }
        }
    }

    final void maximizeVolume() {
        final int streamType = AudioRouteController.getStreamType();
        if (AudioManager.STREAM_MUSIC == streamType) {
            final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(streamType, max, 0);
        }
    }

    @Override
    public final void onPlugChanged(final boolean plugged) {
        int route;
        if (plugged) {
            route = 1;
        }
        else {
            // An unplug only changes the route when the headset was the active route.
            if (audioRoute != 1) {
                return;
            }
            route = chooseDefaultRoute();
        }
        setRoute(route);
    }

    /**
     * Any Bluetooth device selects route 3. With an empty list, a Bluetooth route falls back to
     * the default route and any other route is kept.
     */
    @Override
    public final void onHeadsetListChanged() {
        int route = 3;
        if (audioDeviceManager.deviceNames.size() == 0) {
            if (audioRoute == 3) {
                route = chooseDefaultRoute();
            }
            else {
                route = audioRoute;
            }
        }
        setRoute(route);
    }

    @Override
    public void handleNotification(final int id, final JSONObject params) {
        switch (id) {
        // Meaning of the ids comes from Zmf; only 3 and 7 are handled here.
        case 3:
            // Audio started: make sure the mode is in communication.
            try {
                if (AudioManager.MODE_IN_COMMUNICATION != audioManager.getMode()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
            catch (final Exception e) {
                CrashReport.postCatchedException(e);
            }
            break;
        case 7:
            final String audioError = params.optString("AudioError");
            // Errors are ignored while a phone call is active on the device.
            if (!CallManager.isInPhoneCall()) {
                if (hasAudioError()) {
                    final String message = audioError + restartCount;
                    Analytics.dispatch("call_audio_error", new EventParams().put("error_message", message).bundle);
                    // restartCount goes 0, 1, 2, 3 over the first three errors; from then on each
                    // error logs and shows the dialog without restarting.
                    if (restartCount < MAX_RESTART_COUNT) {
                        restartCount++;
                        stopAudio();
                        // Synchronous so the devices are started before setRoute reapplies the
                        // current route.
                        startAudio(false, true);
                        setRoute(audioRoute);
                    }
                    else if (restartCount == MAX_RESTART_COUNT) {
                        DiagLogger.writeDiagLog(0,
                            "call_audio_error: " + message + CallUtils.deviceInfo());
                        showMicrophoneError();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Gates both the background retry loop and error handling in handleNotification.
     */
    public final boolean hasAudioError() {
        return callState > 0 && callState <= 9;
    }

    /**
     * Backs the route choice dialog: three entries, the first being headset or receiver depending
     * on the plug state when the adapter is built, then speaker and Bluetooth. Item ids equal
     * route numbers.
     */
    final class AudioRouteAdapter extends BaseAdapter {
        int[] routes = {headsetReceiver.plugged? 1 : 0, 2, 3};
        private final Drawable[] routeIcons = {
            Theme.createTintedBackground(AppResourceIds.drawable.ic_call_audio_receiver, AppResourceIds.color.call_audio_item_color),
                Theme.createTintedBackground(AppResourceIds.drawable.ic_call_audio_headset, AppResourceIds.color.call_audio_item_color),
                Theme.createTintedBackground(AppResourceIds.drawable.ic_call_speaker, AppResourceIds.color.call_audio_item_color),
                Theme.createTintedBackground(AppResourceIds.drawable.ic_call_audio_bluetooth, AppResourceIds.color.call_audio_item_color)};

        @Override
        public final int getCount() {
            return routes.length;
        }

        @Override
        public final Object getItem(int position) {
            return routes[position];
        }

        @Override
        public final long getItemId(int position) {
            return routes[position];
        }

        @SuppressLint("InflateParams")
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view =
                    LayoutInflater.from(AudioRouteController.this.activity).inflate(android.R.layout.select_dialog_singlechoice,
                        null);
            }
            final CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(AudioRouteController.this.appContext.getResources().getColor(AppResourceIds.color.call_audio_item_color));
            final int r = routes[position];
            if (r == 3) {
                // Reads the first Bluetooth device name, so the device list must be non-empty when
                // this entry is drawn.
                textView.setText(AudioRouteController.this.audioDeviceManager.deviceNames.get(0));
            }
            else {
                textView.setText(ROUTE_NAME_IDS[r]);
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(routeIcons[r], null, null, null);
            // 10 dp in pixels; at density 2.0 this is 20.
            textView.setCompoundDrawablePadding((int) (10f * AudioRouteController.this.appContext.getResources()
                .getDisplayMetrics().density));
            // Checks the row whose route matches the controller's current route.
            textView.setChecked(r == AudioRouteController.this.audioRoute);
            return view;
        }
    }

    /**
     * Forwards message 4 to updateSpeakerphone on the controller; other messages are ignored.
     */
    private static final class AudioHandler extends WeakHandler {
        @Override
        public final void onTargetMessage(final Message msg, final Object target) {
            final AudioRouteController controller = (AudioRouteController) target;
            switch (msg.what) {
            case 4:
                controller.updateSpeakerphone();
                break;
            default:
                break;
            }
        }

        public AudioHandler(AudioRouteController controller) {
            super(controller);
        }
    }

    /**
     * onAudioRestarted follows a successful background start, onRouteChanged follows each route
     * update, and onEndCall follows the dialog's End call button.
     */
    public interface AudioCallback {
        void onAudioRestarted(boolean notifyOnRestart);

        void onRouteChanged();

        void onEndCall();
    }

}

package com.cyvabex.jusauto.android.call;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.call.CallState;
import com.cyvabex.call.CallerLabel;
import com.cyvabex.call.layer.BaseLayer;
import com.cyvabex.call.layer.CallLayerManager;
import com.cyvabex.call.layer.CallOperationLayer;
import com.cyvabex.call.widget.CallAnswerView;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.call2.TextToSpeechHelper;
import com.cyvabex.sdk.AlarmPlayer;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.widget.AvatarView;
import com.cyvabex.widget.CircleButton;

/**
 * The call screen. It places the call in its intent ("uri", "name", "video") or takes the incoming
 * one ("call_id"), shows the peer and the controls of CallOperationLayer, and follows the call's
 * events from CallManager until it ends. Another incoming call meanwhile gets an
 * IncomingCallAlert.
 */
public class CallActivity extends BaseActionBarActivity implements CallManager.CallScreen,
        CallOperationLayer.EventListener, AudioRouteController.AudioCallback {

    int callId = MtcConstants.INVALIDID;
    /**
     * 1 incoming, 2 outgoing, as CallUtils.directionName reads it.
     */
    int callDirection;
    /**
     * The last network status of the call's media.
     */
    int networkQuality;
    /**
     * Set while the call's media network is disconnected.
     */
    boolean reconnecting;
    /**
     * Set while the call is on hold; shown as Paused.
     */
    boolean paused;
    /**
     * Set while a phone call holds the line.
     */
    boolean interrupted;
    /**
     * The codes of CallManager.getCallStateText: 1 incoming, 2 answering, 3 and 4 calling, 5
     * ringing, 6 connecting, 7 talking.
     */
    int callState;
    String peerUri;
    final CallController callController = new CallController();
    final CallInfo callInfo = new CallInfo();
    final NetworkQualityMonitor monitor = new NetworkQualityMonitor();
    final AlarmPlayer ringer = new AlarmPlayer();
    CallOperationLayer layer;
    AudioRouteController audio;
    CallVoicePrompter prompter;

    /**
     * Shows the current call on the screen.
     */
    final class CallController {
        void refresh() {
            audio.callState = callState;
            // The layer's states: 3 answer or decline; 1 calling and 2 talking, with mute, speaker,
            // the dialpad and cancel; 7 hang up.
            layer.setCallState(callState == 1 ? 3 : callState >= 3 && callState <= 5 ? 1 : callState == 7 ? 2 : 7);
            layer.views.answerView.setVisibility(callState == 1 ? View.VISIBLE : View.GONE);
            // Talking shows the timer.
            int status = paused || interrupted ? 9 : reconnecting ? 6 : callState;
            layer.setStatusText(status == 7 ? "" : CallManager.getCallStateText(CallActivity.this, status),
                    status >= 2 && status <= 6);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        CallManager.setCallScreen(this);

        layer = new CallOperationLayer(this);
        layer.listener = this;
        layer.rootView = findViewById(R.id.call_operation);
        CallOperationLayer.CallViewHolder views = layer.views;
        views.avatar = (AvatarView) findViewById(R.id.call_avatar);
        views.timer = (Chronometer) findViewById(R.id.call_timer);
        views.answerView = (CallAnswerView) findViewById(R.id.call_answer_view);
        views.answerView.animationEnabled = true;
        views.answerView.setOnCallAnswerListener(layer);
        views.controlsPanel = findViewById(R.id.call_controls);
        views.dialpadPanel = findViewById(R.id.call_dialpad_panel);
        views.dialpadInput = (EditText) findViewById(R.id.call_dialpad);
        views.muteButton = button(R.id.call_button_mute);
        views.speakerButton = button(R.id.call_button_audio);
        views.dialpadButton = button(R.id.call_button_dialpad);
        views.cancelButton = button(R.id.call_button_cancel_center);
        views.cancelVideoButton = button(R.id.call_button_cancel_left);
        views.hangupButton = button(R.id.call_button_end);
        views.declineButton = button(R.id.call_button_decline);
        views.answerButton = button(R.id.call_button_answer);
        views.answerVideoButton = button(R.id.call_button_redial);
        CallerLabel.instance.label = (TextView) findViewById(R.id.call_name);
        CallerLabel.instance.avatar = views.avatar;
        new CallLayerManager(new BaseLayer(findViewById(R.id.call_peer))).showLayer(layer);

        audio = new AudioRouteController(this);
        audio.listener = this;
        audio.callView = layer;
        prompter = new CallVoicePrompter(this);

        Intent intent = getIntent();
        int incomingId = intent.getIntExtra("call_id", MtcConstants.INVALIDID);
        if (incomingId != MtcConstants.INVALIDID) {
            onIncomingCall(incomingId);
            return;
        }
        boolean video = intent.getBooleanExtra("video", false);
        callDirection = 2;
        callState = 3;
        peerUri = intent.getStringExtra("uri");
        setVideoState(video ? 0 : 3);
        callInfo.connect(peerUri, intent.getStringExtra("name"));
        callController.refresh();
        // The call is placed once the microphone may be used.
        AudioPermissionHelper.requestAudio(this, video);
    }

    private CircleButton button(int id) {
        CircleButton button = (CircleButton) findViewById(id);
        button.setOnClickListener(layer);
        return button;
    }

    /**
     * An incoming call while this screen shows a call waits in an IncomingCallAlert.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int incomingId = intent.getIntExtra("call_id", MtcConstants.INVALIDID);
        if (incomingId == MtcConstants.INVALIDID) {
            return;
        }
        if (callId == MtcConstants.INVALIDID) {
            onIncomingCall(incomingId);
        } else {
            String uri = getPeerUri(incomingId);
            IncomingCallAlert.showIncoming(this, incomingId, uri,
                    CallUtils.buildCallInfo(this, incomingId, uri, null).label);
        }
    }

    private static String getPeerUri(int callId) {
        MtcString name = new MtcString();
        MtcString uri = new MtcString();
        MtcCall.Mtc_CallGetPeerUri(callId, name, uri);
        return uri.getValue();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AudioPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        cleanupCall();
        CallerLabel.instance.label = null;
        CallerLabel.instance.avatar = null;
        // A newer call screen may have registered already.
        if (CallManager.getCallScreen() == this) {
            CallManager.setCallScreen(null);
        }
        super.onDestroy();
    }

    void setCallId(int callId) {
        this.callId = callId;
        layer.callId = callId;
        audio.callId = callId;
    }

    /**
     * 0 to 2 are video, 3 voice, as CallOperationLayer.isVideoMode reads them.
     */
    private void setVideoState(int videoState) {
        layer.videoState = videoState;
        layer.setIcons();
    }

    /**
     * Rings for the call, shows the caller and speaks the caller's name.
     */
    void onIncomingCall(int callId) {
        setCallId(callId);
        callDirection = 1;
        callState = 1;
        setVideoState(CallState.forId(callId).isActive() ? 0 : 3);
        showPeer();
        callController.refresh();

        ringer.player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringer.player != null) {
            ringer.player.setLooping(true);
            ringer.player.start();
        }
        ringer.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        ringer.vibrator.vibrate(AlarmPlayer.vibratePattern, 0);

        TextToSpeechHelper.Utterance utterance = new TextToSpeechHelper.Utterance();
        utterance.locale = AndroidUtils.getLocale(this);
        utterance.text = getString(layer.isVideoMode() ? R.string.Video_call_from : R.string.Voice_call_from)
                + " " + callInfo.peerUri;
        utterance.utteranceId = "utterance_id_call_incoming";
        prompter.speaker.enqueue(utterance);
    }

    /**
     * Shows the peer of the current call.
     */
    void showPeer() {
        peerUri = getPeerUri(callId);
        // With the call's id, an empty name is the engine's display name of the peer.
        callInfo.accountId = callId;
        callInfo.connect(peerUri, null);
    }

    /**
     * Sends the tapped dialpad key as DTMF.
     */
    public void onClickDialpad(View v) {
        layer.onClickDialpad(v);
    }

    /**
     * Answers the incoming call once the microphone may be used.
     */
    void answerCall(int videoState) {
        ringer.stop();
        prompter.speaker.stop();
        setVideoState(videoState);
        callState = 2;
        callController.refresh();
        AudioPermissionHelper.requestAudio(this, layer.isVideoMode());
    }

    /**
     * Declines the incoming call; a text, if any, goes with it to the caller.
     */
    void declineCall(String text) {
        ringer.stop();
        MtcCall.Mtc_CallTerm(callId, MtcCall.EN_MTC_CALL_TERM_STATUS_DECLINE, text == null ? "" : text);
    }

    /**
     * Ends the call. An outgoing call that was never placed just closes the screen.
     */
    void confirmEndCall() {
        if (callId == MtcConstants.INVALIDID) {
            finish();
            return;
        }
        MtcCall.Mtc_CallTerm(callId, MtcCall.EN_MTC_CALL_TERM_STATUS_NORMAL, "");
    }

    /**
     * Stops what runs for the current call: ring, speech, audio, quality samples and timer.
     */
    void cleanupCall() {
        ringer.stop();
        prompter.speaker.stop();
        audio.stopAudio();
        monitor.handler.removeCallbacksAndMessages(null);
        layer.clearStatusText();
    }

    /**
     * A waiting call can't be taken during a phone call.
     */
    void showRegularCallWarning() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.End_the_regular_call_first)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    /**
     * The microphone may be used: places the outgoing call or answers the incoming one.
     */
    void setAudioOptions(boolean video, boolean muted) {
        layer.views.muteButton.setSelected(muted);
        if (callDirection == 1) {
            MtcCall.Mtc_CallAnswer(callId, 0, true, video);
            return;
        }
        setCallId(MtcCall.Mtc_Call(peerUri, 0, true, video));
        if (callId == MtcConstants.INVALIDID) {
            finish();
            return;
        }
        // Registered as incoming calls are, so that CallManager reports the call's end here.
        CallState.register(callId, video ? 3 : 2);
    }

    private void updateState(int callId, int state) {
        if (callId == this.callId) {
            callState = state;
            callController.refresh();
        }
    }

    // CallOperationLayer.EventListener

    @Override
    public void onEvent(String event) {
        if ("end".equals(event)) {
            confirmEndCall();
        } else if ("answer_default".equals(event)) {
            answerCall(CallState.forId(callId).isActive() ? 0 : 3);
        } else if ("answer_decline".equals(event)) {
            declineCall(null);
        } else if ("mute".equals(event)) {
            audio.applyMicMute();
        } else if ("audio".equals(event)) {
            // Bluetooth headsets make a choice of routes; otherwise the button toggles the speaker.
            if (audio.audioDeviceManager.deviceNames.size() > 0) {
                AudioRouteController.AudioRouteAdapter adapter = audio.new AudioRouteAdapter();
                audio.routeDialog = new AlertDialog.Builder(this)
                        .setAdapter(adapter, new RouteSelectListener(audio, adapter))
                        .show();
            } else {
                audio.setRoute(layer.isSpeakerOn() ? 0 : 2);
            }
        }
    }

    // AudioRouteController.AudioCallback

    @Override
    public void onAudioRestarted(boolean notifyOnRestart) {
        if (notifyOnRestart) {
            audio.selectDefaultRoute();
        } else {
            audio.setRoute(audio.audioRoute);
        }
    }

    @Override
    public void onRouteChanged() {
        // The controller has set the speaker button already.
    }

    @Override
    public void onEndCall() {
        confirmEndCall();
    }

    // CallManager.CallScreen, each named here by the engine event that CallManager routes to it.

    @Override
    public void onPhoneCallStarted() {
        interrupted = true;
        callController.refresh();
    }

    @Override
    public void onPhoneCallEnded() {
        interrupted = false;
        callController.refresh();
    }

    @Override
    public void onCallNetworkStatusChanged(int callId, boolean isVideo, boolean isSend, int status) {
        if (callId == this.callId) {
            networkQuality = status;
            reconnecting = status == MtcCall.EN_MTC_NET_STATUS_DISCONNECTED;
            callController.refresh();
        }
    }

    @Override
    public void onCallFileReceived(String fileName, String filePath) {
    }

    @Override
    public void onCallDataReceived(String dataName, String dataValue) {
    }

    @Override
    public void onCallBodyReceived(int callId, String body) {
    }

    /**
     * Talking: the timer starts, with the audio and the quality samples.
     */
    @Override
    public void onCallTalking(int callId) {
        if (callId != this.callId) {
            return;
        }
        layer.views.timer.setBase(SystemClock.elapsedRealtime());
        updateState(callId, 7);
        audio.startAudio(true, false);
        monitor.callId = callId;
        monitor.sampleNetState();
    }

    /**
     * Connecting.
     */
    @Override
    public void onCallConnecting(int callId) {
        updateState(callId, 6);
    }

    /**
     * The outgoing call has started.
     */
    @Override
    public void onCallOutgoing(int callId) {
        updateState(callId, 4);
    }

    /**
     * The peer's phone rings.
     */
    @Override
    public void onCallAlerted(int callId, int alert) {
        updateState(callId, 5);
    }

    /**
     * The call has ended. The screen takes a waiting call next, or closes.
     */
    @Override
    public void onCallTerminated(int callId, int statusCode, String statusDescription) {
        if (callId != this.callId) {
            // A waiting call ended before it was taken.
            IncomingCallAlert.dismissCall(callId);
            return;
        }
        cleanupCall();
        setCallId(MtcConstants.INVALIDID);
        if (IncomingCallAlert.hasPending()) {
            IncomingCallAlert.dismissFirst();
        } else {
            finish();
        }
    }

    @Override
    public void refreshCallUi() {
        callController.refresh();
    }

    @Override
    public boolean isUiActive() {
        return callId != MtcConstants.INVALIDID;
    }
}

package com.cyvabex.jusauto.android.call;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.sdk.CallManager;

/**
 * The call screen.
 */
public class CallActivity extends BaseActionBarActivity implements CallManager.CallScreen {

    int callId = MtcConstants.INVALIDID;
    int callDirection;
    int networkQuality;
    boolean reconnecting;
    boolean paused;
    boolean interrupted;
    final CallController callController = new CallController();

    final class CallController {
        void refresh() {
        }
    }

    void setCallId(int callId) {
        this.callId = callId;
    }

    void onIncomingCall(int callId) {
    }

    void answerCall(int mode) {
    }

    void declineCall(String reason) {
    }

    void cleanupCall() {
    }

    void confirmEndCall() {
    }

    void showRegularCallWarning() {
    }

    void setAudioOptions(boolean enabled, boolean muted) {
    }

    @Override
    public void onPhoneCallStarted() {
    }

    @Override
    public void onPhoneCallEnded() {
    }

    @Override
    public void onCallMediaChanged(int callId, boolean isVideo, boolean isSend, int status) {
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

    @Override
    public void onCallFinished(int callId) {
    }

    @Override
    public void onCallBusy(int callId) {
    }

    @Override
    public void onCallAnswered(int callId) {
    }

    @Override
    public void onCallAlertShown(int callId, int alert) {
    }

    @Override
    public void onCallStatusDetail(int callId, int statusCode, String statusDescription) {
    }

    @Override
    public void refreshCallUi() {
    }

    @Override
    public boolean isUiActive() {
        return false;
    }
}

package com.cyvabex.jusauto.android.call;

import android.content.Context;
import android.content.DialogInterface;
import android.media.ToneGenerator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.call.CallState;
import com.cyvabex.calllog.CallLogManager;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcRing;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.sdk.CallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert dialog for an incoming call that arrives while the call screen is shown.
 */
public final class IncomingCallAlert {

    /**
     * The pending alerts.
     */
    private static List<IncomingCallAlert> sActiveCalls = null;

    /**
     * The default activity context.
     */
    private Context context;

    /**
     * The tone generator for the call-waiting tone.
     */
    private ToneGenerator toneGenerator;

    /**
     * The call id
     */
    int callId;

    /**
     * The name of the caller.
     */
    private String displayName;

    /**
     * The alert dialog.
     */
    AlertDialog dialog;

    /**
     * Prepare the incoming call alert.
     * @param context   The activity or intent thread context for the notification.
     * @param callId    The managed SDK call identifier.
     * @param peerUri   The caller URI.
     * @param alias     The caller name, if supplied.
     */
    private IncomingCallAlert(Context context, int callId, String peerUri, String alias) {
        // The name falls back to the caller URI when the alias is null or empty.
        this.context = context;
        this.callId = callId;
        displayName = TextUtils.isEmpty(alias) ? peerUri : alias;
    }

    /**
     * Dismisses the first pending alert and hands its call to the call screen.
     */
    public static void dismissFirst() {
        // Callers must check hasPending() first. The list is null once dismissCall or dismissAll
        // empties it, and get(0) on an empty list throws.
        IncomingCallAlert alert = sActiveCalls.get(0);
        alert.release();
        // Unlike dismissCall, this leaves the ring playing and the list non-null even when it
        // becomes empty; hasPending() still reports false then.
        sActiveCalls.remove(alert);

        CallActivity activity = (CallActivity)CallManager.getActiveCallScreen();
        if (activity != null) {
            // The call screen takes over the call only after the alert has been removed from the
            // pending list.
            activity.onIncomingCall(alert.callId);
        }
    }

    /**
     * True only when at least one alert is queued. The list may be null or empty.
     */
    public static boolean hasPending() {
        return sActiveCalls != null && sActiveCalls.size() > 0;
    }

    /**
     * Create an alert object, start the tone, and show the AlertDialog.
     *
     * @param context   The activity or intent thread context for the notification.
     * @param callId    The managed SDK call identifier.
     * @param peerUri   The caller URI.
     * @param alias      The caller name, if supplied.
     */
    public static void showIncoming(Context context, int callId, String peerUri, String alias) {
        final IncomingCallAlert alert = new IncomingCallAlert(context, callId, peerUri, alias);
        // An active call gets the video title, anything else the voice title.
        boolean isActive = CallState.forId(alert.callId).isActive();

        String title;
        if (isActive) {
            title = JApplication.instance.getString(AppResourceIds.string.Video_call_from) + " " + alert.displayName;
        } else {
            title = JApplication.instance.getString(AppResourceIds.string.Voice_call_from) + " " + alert.displayName;
        }
        CallActivity activity = (CallActivity)CallManager.getActiveCallScreen();
        // Without a call screen no dialog or tone is created. The alert is still queued below and
        // the ring still plays.
        if (activity == null) {
            alert.dialog = null;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(alert.context);
            builder.setTitle(title);
            final boolean yes = CallState.forId(alert.callId).isActive();
            DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Clearing the field first keeps release(), reached through dismissCall, from
                    // dismissing the dialog a second time.
                    alert.dialog = null;
                    int lid;
                    CallActivity oa = (CallActivity)CallManager.getActiveCallScreen();
                    // The index follows the order passed to setItems: 0 is End and answer, 1 is
                    // Decline, any other value is Ignore.
                    switch (which) {
                        case 0:
                            if (oa != null) {
                                // During a regular call this returns before dismissCall, so the
                                // alert stays in the pending list.
                                if (!CallManager.isInPhoneCall()) {
                                    // End the current call and answer the waiting one.
                                    int lid_ = alert.callId;
                                    // The current call is ended with code 1000 before the screen
                                    // switches ids. Its state flags are reset so the answered call
                                    // starts from a clean state.
                                    MtcCall.Mtc_CallTerm(oa.callId, MtcCall.EN_MTC_CALL_TERM_STATUS_NORMAL, "");
                                    oa.cleanupCall();
                                    oa.setCallId(lid_);
                                    oa.showPeer();
                                    oa.reconnecting = false;
                                    oa.paused = false;
                                    oa.interrupted = false;
                                    oa.networkQuality = 0;
                                    oa.callDirection = 1;
                                    // This passes 0 when the waiting call was active at show time
                                    // and 3 otherwise.
                                    oa.answerCall(!yes ? 3 : 0);
                                    oa.callController.refresh();
                                } else {
                                    oa.showRegularCallWarning();
                                    return;
                                }
                            }
                            Analytics.logCallWaiting("EndAndAnswer");
                            break;
                        case 1:
                            if (oa != null) {
                                int lid_ = alert.callId;
                                // While the screen still holds a call, the waiting call is ended
                                // with code 1002. Otherwise the screen adopts the id and declines
                                // it itself.
                                if (oa.callId != MtcConstants.INVALIDID) {
                                    MtcCall.Mtc_CallTerm(lid_, MtcCall.EN_MTC_CALL_TERM_STATUS_DECLINE, "");
                                } else {
                                    oa.setCallId(lid_);
                                    oa.declineCall(null);
                                }
                            }
                            lid = alert.callId;
                            CallLogManager.getInstance().declineOrDismissSecondCall(lid);
                            Analytics.logCallWaiting("Decline");
                            break;
                        default:
                            int lid_ = alert.callId;
                            CallLogManager.getInstance().declineOrDismissSecondCall(lid_);
                            Analytics.logCallWaiting("Ignore");
                            break;
                    }
                    // This removes the alert and stops the ring once no alert is left.
                    dismissCall(alert.callId);
                }
            };
            builder.setItems(new String[] {
                            alert.context.getString(AppResourceIds.string.End_and_answer),
                            alert.context.getString(AppResourceIds.string.Decline),
                            alert.context.getString(AppResourceIds.string.Ignore)
                    },
                    cl);
            // The back key and outside touches cannot cancel the dialog, so one of the three items
            // must be picked.
            builder.setCancelable(false);
            alert.dialog = builder.create();
            alert.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    CallLogManager.getInstance().declineOrDismissSecondCall(alert.callId);
                }
            });
            alert.dialog.setCanceledOnTouchOutside(false);
        }

        if (alert.dialog != null) {
            alert.dialog.show();

            if (alert.toneGenerator == null) {
                alert.toneGenerator = new ToneGenerator(
                        ZmfAudio.outputGetStreamType(MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice()),
                        ToneGenerator.MAX_VOLUME * 8 / 10);
            }
            alert.toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
        }

        if (sActiveCalls == null) {
            sActiveCalls = new ArrayList<>();
        }
        // The alert is queued even without a dialog, so dismissCall and terminateAll still find
        // it.
        sActiveCalls.add(alert);

        // The same ring id 12 is stopped in dismissCall when the last alert goes.
        MtcRing.Mtc_RingPlay(12, 4000);
    }

    /**
     * Dismisses the alert of the given call; stops the ring when no alert is left.
     */
    public static void dismissCall(int callId) {
        if (sActiveCalls != null) {
            for (IncomingCallAlert call : sActiveCalls) {
                // The break is required: removing inside a for-each and then iterating on would
                // throw ConcurrentModificationException.
                if (call.callId == callId) {
                    call.release();
                    sActiveCalls.remove(call);
                    break;
                }
            }
            // This runs even when no alert matched callId. An already empty list still stops the
            // ring.
            if (sActiveCalls.size() == 0) {
                sActiveCalls = null;
                MtcRing.Mtc_RingStop(12);
            }
        }
    }

    /**
     * Dismisses all alerts.
     */
    public static void dismissAll() {
        // Only dialogs and tones are released; the waiting calls are not ended and the ring is not
        // stopped here.
        if (sActiveCalls != null) {
            for (IncomingCallAlert call : sActiveCalls) {
                call.release();
            }
            sActiveCalls.clear();
            sActiveCalls = null;
        }
    }

    /**
     * Terminates all alerts.
     */
    public static void terminateAll() {
        if (sActiveCalls != null) {
            for (IncomingCallAlert call : sActiveCalls) {
                // Each waiting call is ended with code 1002, the same code that Decline uses.
                MtcCall.Mtc_CallTerm(call.callId, MtcCall.EN_MTC_CALL_TERM_STATUS_DECLINE, "");
                call.release();
            }
            sActiveCalls.clear();
            sActiveCalls = null;
        }
    }

    /**
     * Dismiss the alert dialog and release resources.
     */
    private void release() {
        // Fields are nulled after release, so calling release() again does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}

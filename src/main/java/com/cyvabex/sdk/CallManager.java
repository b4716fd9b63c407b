/*
 * Routes call events from the calling engine to the app. Each handle method parses the engine's
 * JSON payload, tells registered CallListeners about incoming, outgoing, talking, terminated and
 * missed calls, and forwards per-call UI events to the current CallScreen, which is held through a
 * weak reference. An incoming call passes the disabled/callsAllowed gate and then goes one of
 * three ways: it is handed to a live call screen, queued while a finishing screen is still
 * registered, or started as a new call activity. init must run first, because later steps use the
 * stored context. The class also places native phone calls, starts outgoing calls and reads or
 * writes provision parameters.
 */
package com.cyvabex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvabex.analytics.EventParams;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.call.CallState;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.AppLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class CallManager {
    /**
     * Observers in insertion order; addListener keeps out duplicates by equals. Dispatch iterates
     * this list directly, so a callback must not add or remove listeners, or the loop throws
     * ConcurrentModificationException.
     */
    private static ArrayList<CallListener> listeners = new ArrayList<CallListener>();
    /**
     * Weak, so the manager does not keep a destroyed call activity alive; getCallScreen returns
     * null once the screen is collected.
     */
    private static WeakReference<CallScreen> callRef;
    /**
     * When true, the incoming, missed and screen-start paths drop the event.
     */
    private static boolean disabled = false;
    /**
     * Starts false, so a logged-in user's incoming calls are rejected until
     * setPhoneCallAllowed(true); a logged-out user is not blocked by it.
     */
    private static boolean callsAllowed = false;
    /**
     * True while the native phone is ringing or off hook, as tracked by PhoneStateHandler.
     */
    private static boolean inPhoneCall = false;

    private static Context appContext;
    private static TelephonyManager telephonyManager;
    private static PhoneStateHandler phoneListener;

    /**
     * Incoming call ids that arrived while a registered screen was finishing. It is null when
     * there are none, created on first use, and launched and cleared by setCallScreen(null).
     */
    private static ArrayList<Integer> pendingCallIds;

    /**
     * @param context kept to be able to access system services and start activities
     */
    public static void init(Context context) {
        // Must run before any handler or placeCall, since they read appContext; listening with
        // LISTEN_CALL_STATE starts the PhoneStateHandler callbacks.
        appContext = context;
        phoneListener = new PhoneStateHandler();
        telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static void addListener(CallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(CallListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private static void dispatchCallIncoming(int callId, String peerUri) {
        for (CallListener listener : listeners) {
            listener.onCallIncoming(callId, peerUri);
        }
    }

    private static void dispatchCallOutgoing(int callId) {
        for (CallListener listener : listeners) {
            listener.onCallOutgoing(callId);
        }
    }

    private static void dispatchCallTerminated(int callId, int statusCode) {
        for (CallListener listener : listeners) {
            listener.onCallTerminated(callId, statusCode);
        }
    }

    private static void dispatchCallTalking(int callId) {
        for (CallListener listener : listeners) {
            listener.onCallTalking(callId);
        }
    }

    /**
     * On incoming call signal from the callcore lib, start the call screen
     *
     * @param asyncJsonInfo contains details of the incoming call requested call id,
     *                      data such as user id of caller and call id
     */
    public static void handleIncomingCall(String asyncJsonInfo) {
        // Stays INVALIDID when the payload cannot be parsed, so a blocked call with a bad payload
        // is alerted with that id.
        int callId = MtcConstants.INVALIDID;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // A blocked call is answered through Mtc_CallAlert, and no listener or screen hears of it.
        if (disabled || (AppLauncher.getInstance().isLoggedIn(appContext) && !callsAllowed)) {
            MtcCall.Mtc_CallAlert(callId, 0L, 2000, false);
            return;
        }

        MtcString peerName = new MtcString();
        MtcString peerUri = new MtcString();
        // The engine fills the peer's name first, then its URI. Listeners receive the URI.
        MtcCall.Mtc_CallGetPeerUri(callId, peerName, peerUri);
        dispatchCallIncoming(callId, peerUri.getValue());

        // Checked again because listeners have just run and may have changed callsAllowed through
        // setPhoneCallAllowed; in that case listeners have seen the call even though it is now
        // dropped.
        if (disabled || (AppLauncher.getInstance().isLoggedIn(appContext) && !callsAllowed)) {
            return;
        }

        final boolean video;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            jsonObject.optString("MtcUserDataKey");

            // Without call_type_key, the video flag comes from the peer's offer and the call is
            // registered as 3 for video or 1 otherwise. With the key, it is registered as 3 or 2,
            // and a value that is not a boolean reads as false.
            if (!jsonObject.has("call_type_key")) {
                video = MtcCall.Mtc_CallPeerOfferVideo(callId);
                CallState.register(callId, video ? 3 : 1);
            } else {
                video = jsonObject.optBoolean("call_type_key");
                CallState.register(callId, video ? 3 : 2);
            }
        } catch (Exception jsonEx) {
            // Any failure here returns before the call is registered or shown.
            jsonEx.printStackTrace();
            return;
        }

        // if a call screen is already available, pass the incoming call id to it as an intent extra
        // and bring it to the top
        if (getActiveCallScreen() != null) {
            // SINGLE_TOP with CLEAR_TOP lets the running call activity take the new call id
            // instead of a second instance opening; NEW_TASK lets the start work from the stored
            // context even when that is not an Activity.
            Intent direct = new Intent(appContext,
                    JApplication.instance.getCallActivityClass());
            direct.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            direct.putExtra("video", CallState.forId(callId).isActive());
            direct.putExtra("call_id", callId);
            appContext.startActivity(direct);

        } else if (getCallScreen() != null) {
            // A screen that is registered but finishing cannot take the call, so the id waits
            // until setCallScreen(null) is called.
            if (pendingCallIds == null) {
                pendingCallIds = new ArrayList<Integer>();
            }
            pendingCallIds.add(callId);

        } else {
            startCallScreen(callId);
        }
    }

    private static void startCallScreen(int callId) {
        // Repeats the gate because queued ids are launched later from setCallScreen, by which time
        // the permission may have changed.
        if (disabled || (AppLauncher.getInstance().isLoggedIn(appContext) && !callsAllowed)) {
            return;
        }

        Intent direct = new Intent(appContext, JApplication.instance.getCallActivityClass());
        direct.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        direct.putExtra("video", CallState.forId(callId).isActive());
        direct.putExtra("call_id", callId);
        appContext.startActivity(direct);
    }

    public static void handleCallOutgoing(final String asyncJsonInfo) {
        int callId;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            // Listeners are told before the screen; a bad payload reaches neither.
            dispatchCallOutgoing(callId);
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallOutgoing(callId);
        }
    }

    public static void handleCallAlerted(final String asyncJsonInfo) {
        int callId;
        int alert;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            alert = jsonObject.getInt("MtcCallAlertTypeKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallAlerted(callId, alert);
        }
    }

    public static void handleCallConnecting(final String asyncJsonInfo) {
        int callId;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallConnecting(callId);
        }
    }

    public static void handleCallTalking(final String asyncJsonInfo) {
        int callId;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            dispatchCallTalking(callId);
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallTalking(callId);
        }
    }

    /**
     * Only listeners are notified here; the call screen and CallState are handled by
     * handleCallTermed.
     */
    public static void handleCallDidTerm(final String asyncJsonInfo) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            int callId = jsonObject.getInt("MtcCallIdKey");
            int statusCode = jsonObject.getInt("MtcCallStatusCodeKey");
            dispatchCallTerminated(callId, statusCode);
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
        }
    }

    public static void handleCallTermed(final String asyncJsonInfo) {
        int callId;
        int statusCode;
        String statusDescription;

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            statusCode = jsonObject.getInt("MtcCallStatusCodeKey");
            // The null default leaves statusDescription null when the key is absent.
            statusDescription = jsonObject.optString("MtcCallDescriptionKey", null);
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        // The Object cast selects remove(Object); an int would remove by index, so callId 5 in a
        // one-element list would throw instead of matching. A queued call returns here without
        // telling the screen or the listeners.
        if (pendingCallIds != null && pendingCallIds.remove((Object) callId)) {
            // it is a pending call, should not tell the call screen
            return;
        }

        CallScreen call = getActiveCallScreen();
        // The state is unregistered only once a live screen has been told; with no active screen
        // the state is kept and inCall is set.
        if (CallState.exists(callId)) {
            if (call != null) {
                call.onCallTerminated(callId, statusCode, statusDescription);
                CallState.unregister(callId);
            } else {
                CallState.forId(callId).inCall = true;
            }
        }

        // Listeners hear every termination that is not a queued call, whether or not a CallState
        // existed.
        dispatchCallTerminated(callId, statusCode);
    }

    /**
     * Passes native telephony state to the call screen. Ringing or off hook marks a phone call,
     * idle ends one only if a call was marked, and other states are ignored.
     */
    private static final class PhoneStateHandler extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_OFFHOOK == state ||
                    TelephonyManager.CALL_STATE_RINGING == state) {
                // RINGING followed by OFFHOOK reaches onPhoneCallStarted both times, so the screen
                // can be told twice for one phone call.
                inPhoneCall = true;

            } else if (TelephonyManager.CALL_STATE_IDLE == state) {
                // An idle state with no prior ring or off hook is not reported, so repeated idle
                // notices do nothing.
                if (!inPhoneCall) {
                    return;
                }
                inPhoneCall = false;

            } else {
                return;
            }

            CallScreen call = getActiveCallScreen();
            if (call != null) {
                if (inPhoneCall) {
                    call.onPhoneCallStarted();
                } else {
                    call.onPhoneCallEnded();
                }
            }
        }
    }

    public static void handleCallNetworkStatusChanged(final String asyncJsonInfo) {
        int callId;
        boolean isVideo;
        boolean isSend;
        int status;

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            isVideo = jsonObject.getBoolean("MtcCallIsVideoKey");
            isSend = jsonObject.getBoolean("MtcCallIsSendKey");
            status = jsonObject.getInt("MtcCallNetworkStatusKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallNetworkStatusChanged(callId, isVideo, isSend, status);
        }
    }

    public static void handleCallInfoReceived(final String asyncJsonInfo) {
        int callId;
        String body;

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            callId = jsonObject.getInt("MtcCallIdKey");
            body = jsonObject.getString("MtcCallBodyKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallBodyReceived(callId, body);
        }
    }

    public static void handleCallVideoReceiveStatusChanged(final String asyncJsonInfo) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
            jsonObject.getInt("MtcCallVideoStatusKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        getActiveCallScreen();
    }

    public static void handleCallVideoSendAdviceChanged(final String asyncJsonInfo) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
            jsonObject.getBoolean("MtcCallSendAdviceKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        getActiveCallScreen();
    }

    public static void handleCallStreamDataReceived(final String asyncJsonInfo) {
        String dataName;
        String dataValue;

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
            dataName = jsonObject.getString("MtcCallDataNameKey");
            dataValue = jsonObject.getString("MtcCallDataValueKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallDataReceived(dataName, dataValue);
        }
    }

    public static void handleCallStreamFileReceived(String asyncJsonInfo) {
        String fileName;
        String filePath;

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
            fileName = jsonObject.getString("MtcCallFileNameKey");
            filePath = jsonObject.getString("MtcCallFilePathKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        CallScreen call = getActiveCallScreen();
        if (call != null) {
            call.onCallFileReceived(fileName, filePath);
        }
    }

    public static void handleCallAddVideoRequest(String asyncJsonInfo) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        getActiveCallScreen();
    }

    public static void handleCallAddVideoOk(String asyncJsonInfo) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        getActiveCallScreen();
    }

    public static void handleCallVideoOff(String asyncJsonInfo) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(asyncJsonInfo).nextValue();
            jsonObject.getInt("MtcCallIdKey");
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
            return;
        }

        getActiveCallScreen();
    }

    /**
     * Registering a screen only stores a weak reference. Clearing it with null also launches each
     * queued incoming call through startCallScreen, each subject to the gate, and then discards
     * the queue.
     */
    public static void setCallScreen(CallScreen call) {
        callRef = call == null ? null : new WeakReference<CallScreen>(call);
        if (call == null && pendingCallIds != null) {
            for (int callId : pendingCallIds) {
                startCallScreen(callId);
            }
            pendingCallIds = null;
        }
    }

    public static CallScreen getCallScreen() {
        return callRef == null ? null : callRef.get();
    }

    public static void setPhoneCallAllowed(boolean val) {
        callsAllowed = val;
    }

    public static CallScreen getActiveCallScreen() {
        CallScreen screen = getCallScreen();
        // Every CallScreen must be an Activity, or this cast throws ClassCastException. A
        // finishing activity counts as no screen, so the event handlers skip it.
        return (screen != null && ((Activity) screen).isFinishing()) ? null : screen;
    }

    public static void placeCallWithPrompt(Context context, final String jid) {
        // A null or empty jid does nothing.
        if (TextUtils.isEmpty(jid)) {
            return;
        }

        // check if should prompt the user whether to make a regular call
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true, so the charge warning shows unless the user turned it
        // off; placeCall runs only from OK.
        if (prefs.getBoolean("settings_prompt_before_regular_call", true)) {

            android.support.v7.app.AlertDialog.Builder builder = new
                    android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(ResourceIds.StringRes.Regular_call);
            builder.setMessage(ResourceIds.StringRes.regular_call_charge_warning_description);
            builder.setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    placeCall(jid);
                }
            });
            builder.setNegativeButton(ResourceIds.StringRes.Cancel, null);
            android.support.v7.app.AlertDialog dlg = builder.create();
            dlg.show();
        } else {
            placeCall(jid);
        }
    }

    public static void placeCall(final String jid) {
        // When the engine reports an id type greater than zero, only the bare id is dialled;
        // otherwise jid goes into the tel: URI as given.
        String to = MtcUser.Mtc_UserGetIdType(jid) > 0
                ? MtcUser.Mtc_UserGetId(jid)
                : jid;
        final Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + to));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Without CALL_PHONE permission nothing happens and no message is shown; the toast
            // covers only exceptions thrown while starting the dialer.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                appContext.startActivity(it);
            }
        } catch (final Exception e) {
            // protect against possible exception when invoking the native
            // phone application
            e.printStackTrace();
            Toast.makeText(appContext, "Call Not Supported", Toast.LENGTH_LONG).show();
        }
    }

    public static void startCallActivity(Context context, String uri, String name, boolean video, String registerValue) {
        AndroidUtils.reportInvalidUri(uri);
        // The analytics event is sent before the checks below, so it is recorded even when the
        // self-call check returns early.
        final EventParams eventParams = new EventParams()
                .put("call_video_type", video ? "video" : "voice")
                .put("call_self_type", String.valueOf(MtcUeDb.Mtc_UeDbGetIdType()))
                .put("call_scenario", registerValue);
        Analytics.dispatch("call", eventParams.bundle);
        // Anonymous peers get an empty display name and skip the self-call check.
        if (AccountManager.isAnonymousUser(uri)) {
            name = "";
        } else {
            String peer = null;
            // id type 1 is a phone number
            if (MtcUser.Mtc_UserGetIdType(uri) == 1) {
                peer = MtcUser.Mtc_UserGetId(uri);
            }
            // Compares the peer's bare phone id with the user's own phone; a match shows a toast
            // and opens no call screen.
            if (!TextUtils.isEmpty(peer) && TextUtils.equals(peer, MtcUeDb.Mtc_UeDbGetPhone())) {
                Toast.makeText(context, ResourceIds.StringRes.Cant_call_yourself, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Outgoing starts carry uri, name and data_id 0, while incoming starts carry call_id.
        Intent direct = new Intent(appContext, JApplication.instance.getCallActivityClass());
        direct.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        direct.putExtra("video", video);
        direct.putExtra("uri", uri);
        direct.putExtra("name", name);
        direct.putExtra("data_id", 0);
        appContext.startActivity(direct);
    }

    //------------ call screen

    public static void refreshCallScreen() {
        // Reads callRef directly, so unlike the event handlers it still refreshes a screen that is
        // finishing.
        CallScreen call = callRef == null ? null : callRef.get();
        if (call != null) {
            call.refreshCallUi();
        }
    }

    public static boolean isCallScreenActive() {
        CallScreen call = getActiveCallScreen();
        return (call != null && call.isUiActive());
    }

    public static void queryMissedCalls() {
        // Asks the engine for missed calls only for a logged-in, non-anonymous account while no
        // call UI is active.
        if (!AccountManager.isAnonymousAccount() &&
                AccountManager.isLoggedIn() && !isCallScreenActive()) {
            MtcCallExt.Mtc_CallQueryMissed();
        }
    }

    public static void handleCallMissed(String jsonPayload) {
        // Uses the same gate as incoming calls; listeners receive the raw payload unparsed.
        if(disabled || (AppLauncher.getInstance().isLoggedIn(appContext) && !callsAllowed)) {
            return;
        }
        for (CallListener listener : listeners) {
            listener.onCallMissed(jsonPayload);
        }
    }

    //------------ provision

    public static String getExtParam(String key) {
        return MtcProfDb.Mtc_ProfDbGetExtParm(key);
    }

    /**
     * This method and writeProvisionParam both save the whole provision after each single write;
     * getExtParam and readProvisionParam do the same read.
     */
    public static void setExtParam(String key, String val) {
        MtcProfDb.Mtc_ProfDbSetExtParm(key, val);
        MtcProf.Mtc_ProfSaveProvision();
    }

    public static String readProvisionParam(String key) {
        return MtcProfDb.Mtc_ProfDbGetExtParm(key);
    }

    public static void writeProvisionParam(String key, String val) {
        MtcProfDb.Mtc_ProfDbSetExtParm(key, val);
        MtcProf.Mtc_ProfSaveProvision();
    }

    public static boolean isInPhoneCall() {
        return inPhoneCall;
    }

    public static String getCallStateText(Context context, int status) {
        String statusText = "";
        // Maps status codes to display text: for example, 4 gives the Calling string and 11 gives
        // Call_ended. Codes without a case, such as 8 or 10, return an empty string.
        switch (status) {
            case 0:
            case 11:
            case 12:
                statusText = context.getString(ResourceIds.StringRes.Call_ended);
                break;

            case 1:
                statusText = context.getString(ResourceIds.StringRes.Incoming);
                break;

            case 2:
                statusText = context.getString(ResourceIds.StringRes.Answering);
                break;

            case 3:
            case 4:
                statusText = context.getString(ResourceIds.StringRes.Calling);
                break;

            case 5:
                statusText = context.getString(ResourceIds.StringRes.Ringing);
                break;

            case 6:
                statusText = context.getString(ResourceIds.StringRes.Connecting);
                break;

            case 7:
                statusText = context.getString(ResourceIds.StringRes.Talking);
                break;

            case 9:
                statusText = context.getString(ResourceIds.StringRes.Paused);
                break;
        }
        return statusText;
    }

    /**
     * Per-call UI callbacks. Apart from refreshCallUi, each is called from its matching handle
     * method and only while the screen is not finishing.
     */
    public interface CallScreen {

        void onPhoneCallStarted();

        void onPhoneCallEnded();

        void onCallNetworkStatusChanged(int callId, boolean isVideo, boolean isSend, int status);

        void onCallFileReceived(String fileName, String filePath);

        void onCallDataReceived(String dataName, String dataValue);

        void onCallBodyReceived(int callId, String body);

        void onCallTalking(int callId);

        void onCallConnecting(int callId);

        void onCallOutgoing(int callId);

        void onCallAlerted(int callId, int alert);

        void onCallTerminated(int callId, int statusCode, String statusDescription);

        void refreshCallUi();

        boolean isUiActive();

    }

    /**
     * App-wide observers that, unlike CallScreen, get events whether or not a call UI exists,
     * including incoming calls before any screen starts.
     */
    public interface CallListener {

        void onCallTerminated(int callId, int statusCode);

        void onCallOutgoing(int callId);

        void onCallIncoming(int callId, String peerUri);

        void onCallTalking(int callId);

        void onCallMissed(String payload);
    }

}

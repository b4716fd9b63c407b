/*
 * Turns app actions into named analytics events: each log method builds a fresh EventParams of
 * string values under a fixed event name and passes its Bundle to dispatch, which forwards it to
 * the shared static sink. The sink must be set before logging, because events sent while it is
 * null are discarded, not queued. Boolean flags are mapped to fixed strings before sending.
 */
package com.cyvabex.analytics;

import android.os.Bundle;

public final class Analytics {
    /** Receiver of all events; events are dropped while it is null. */
    public static EventSink sink;

    public static void logRemoteConfigResult(boolean success) {
        // For example success=true sends info="successful" and false sends info="fail".
        dispatch("remote_config_result", new EventParams().put("info", success ? "successful" : "fail").bundle);
    }

    public static void logCallIncomingVideoDialogClick(String action) {
        dispatch("call_incoming_video_dialog_click", new EventParams().put("action", action).bundle);
    }

    public static void logCallOutgoingPeerNoJusautoDialogClick(String action) {
        dispatch("call_outgoing_peer_no_jusauto_dialog_click", new EventParams().put("action", action).bundle);
    }

    public static void logCallOutgoingPeerNotRcsDialogClick(String action) {
        dispatch("call_outgoing_peer_not_rcs_dialog_click", new EventParams().put("action", action).bundle);
    }

    public static void logCallOutgoingPeerDrivingDialogClick(String action) {
        dispatch("call_outgoing_peer_driving_dialog_click", new EventParams().put("action", action).bundle);
    }

    public static void logInfoVideoCallInstallDialogClick(String action) {
        dispatch("info_video_call_install_dialog_click", new EventParams().put("action", action).bundle);
    }

    public static void logInfoVideoCallUpdateDialogClick(String action) {
        dispatch("info_video_call_update_dialog_click", new EventParams().put("action", action).bundle);
    }

    public static void logCallWaiting(String action) {
        dispatch("call_waiting", new EventParams().put("action", action).bundle);
    }

    public static void logCallInfo(String action) {
        dispatch("call_info", new EventParams().put("action", action).bundle);
    }

    public static void logSignupOrLogin(boolean isSignUp) {
        // true is sent as type="SignUp", false as type="Login".
        dispatch("signup_or_login", new EventParams().put("type", isSignUp ? "SignUp" : "Login").bundle);
    }

    public static void logAddFriend(String from, String friendType) {
        // Both puts chain on the same EventParams, so both keys land in one Bundle.
        dispatch("add_friend", new EventParams().put("from", from).put("friendType", friendType).bundle);
    }

    public static void logAddFriends(String from) {
        dispatch("add_friends", new EventParams().put("from", from).bundle);
    }

    /**
     * Public entry point for any event name; with no sink set the call does nothing.
     */
    public static void dispatch(String eventName, Bundle eventParams) {
        if (sink != null) {
            sink.logEvent(eventName, eventParams);
        }
    }
}

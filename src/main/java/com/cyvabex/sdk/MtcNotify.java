/*
 * Routes native notifications by name. Call events go to the matching `CallManager` handler, and a
 * diagnostics request goes to `DiagLogger`. Any other name goes either to a callback registered
 * under a positive cookie or out as a synchronous local broadcast whose action is the name and
 * whose "info" extra carries the payload. Callbacks live in a static `SparseArray` keyed by
 * cookies that `addCallback` hands out from a counter, with no synchronization around either.
 */
package com.cyvabex.sdk;

import android.content.Intent;
import android.util.SparseArray;

public class MtcNotify {
    /**
     * Created lazily on the first broadcast, using `AccountManager.context`.
     */
    static android.support.v4.content.LocalBroadcastManager sBroadcastManager;
    
    public interface NotifyCallback {
        /** Called for a notification whose cookie belongs to this callback
         * 
         * @param name Notification name
         * @param cookie Cookie of the callback
         * @param info Notification info
         */
        public void onNotified(String name, int cookie, String info);
    }
    
    static SparseArray<NotifyCallback> sCallbacks = new SparseArray<NotifyCallback>();
    /**
     * The last cookie issued; `getAvailableCookie` increments it before each use.
     */
    static int sCookieKey;
    
    /** Add notify callback
     * 
     * @param callback Notify callback
     * @return Cookie assigned to the callback
     */
    public static int addCallback(NotifyCallback callback) {
        int cookie = getAvailableCookie();
        sCallbacks.append(cookie, callback);
        return cookie;
    }
    
    /** Remove notify callback
     * 
     * @param cookie Cookie returned by addCallback
     * @param callback Notify callback
     */
    public static void removeCallback(long cookie, NotifyCallback callback) {
        // The long cookie is narrowed to an int key, matching the int cookies `addCallback`
        // returns.
        int key = (int)cookie;
        // The entry is removed only when the stored callback equals the one passed, so a
        // mismatched pair leaves the registration in place.
        if (callback.equals(getCallback(key))) {
            sCallbacks.remove(key);
        }
        // Removing the newest cookie steps the counter back so that cookie is reused. For example,
        // with 1, 2 and 3 issued, removing 3 sets the counter to 2 and the next add returns 3.
        // Removing 2 instead leaves the counter at 3, so the next add returns 4.
        if (MtcNotify.sCookieKey == key) {
            MtcNotify.sCookieKey--;
        }
    }
    
    static int getAvailableCookie() {
        // Steps past any key still in the array, so a counter that was stepped back never returns
        // a cookie that is in use.
        do {
            sCookieKey++;
        } while (null != sCallbacks.get(sCookieKey));

        return sCookieKey;
    }
    
    static NotifyCallback getCallback(int cookie) {
        return sCallbacks.get(cookie);
    }
    
    public static final String INFO = "info";
    
    // Dispatches a notification to the call handlers, a registered callback or a local broadcast.
    private static int notified(String name, int cookie, String info) {
        // Returns 0 except for the diagnostics request, which returns `DiagLogger`'s result.
        Logger.logInfo("MtcNotify", name + cookie + info);
        if ("MtcCallIncomingNotification".equals(name)) {
            // The wake lock is taken before the incoming call is handled.
            WakeLockAcquirer.acquireWakeLock();
            CallManager.handleIncomingCall(info);
        } else if ("MtcCallOutgoingNotification".equals(name)) {
            CallManager.handleCallOutgoing(info);
        } else if ("MtcCallAlertedNotification".equals(name)) {
            CallManager.handleCallAlerted(info);
        } else if ("MtcCallConnectingNotification".equals(name)) {
            CallManager.handleCallConnecting(info);
        } else if ("MtcCallTalkingNotification".equals(name)) {
            CallManager.handleCallTalking(info);
        } else if ("MtcCallTermedNotification".equals(name)) {
            CallManager.handleCallTermed(info);
        } else if ("MtcCallDidTermNotification".equals(name)) {
            CallManager.handleCallDidTerm(info);
        } else if ("MtcCallNetworkStatusChangedNotification".equals(name)) {
            CallManager.handleCallNetworkStatusChanged(info);
        } else if ("MtcCallInfoReceivedNotification".equals(name)) {
            CallManager.handleCallInfoReceived(info);
        } else if ("MtcCallVideoReceiveStatusChangedNotification".equals(name)) {
            CallManager.handleCallVideoReceiveStatusChanged(info);
        } else if ("MtcCallVideoSendAdviceChangedNotification".equals(name)) {
            CallManager.handleCallVideoSendAdviceChanged(info);
        } else if ("MtcCallStreamDataReceivedNotification".equals(name)) {
            CallManager.handleCallStreamDataReceived(info);
        } else if ("MtcCallStreamFileReceivedNotification".equals(name)) {
            CallManager.handleCallStreamFileReceived(info);
        } else if ("MtcCallAddVideoRequestNotification".equals(name)) {
            CallManager.handleCallAddVideoRequest(info);
        } else if ("MtcCallAddVideoOkNotification".equals(name)) {
            CallManager.handleCallAddVideoOk(info);
        } else if ("MtcCallAddVideoFaieldNotification".equals(name)) {
            // A failed add-video request and a successful video removal both end in
            // `handleCallVideoOff`.
            CallManager.handleCallVideoOff(info);
        } else if ("MtcCallRmvVideoOkNotification".equals(name)) {
            CallManager.handleCallVideoOff(info);
        } else if ("MtcCallMissedNotification".equals(name)) {
            CallManager.handleCallMissed(info);
        } else if ("MtcDiagRequestReceivedNotification".equals(name)) {
            return DiagLogger.writeDiagLogSimple(info);
        } else {        
            // With a positive cookie the notification goes only to that callback; if none is
            // registered it is dropped and no broadcast is sent. A cookie of zero or less always
            // broadcasts.
            if (cookie > 0) {
                NotifyCallback callback = getCallback(cookie);
                if (null != callback) {
                    callback.onNotified(name, cookie, info);
                }
            } else {
                Intent intent = new Intent(name);
                intent.putExtra(INFO, info);
                
                if (null == sBroadcastManager) {
                    sBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(AccountManager.context);
                }
                // `sendBroadcastSync` runs the matching receivers before it returns, so they run
                // before `notified` returns 0.
                sBroadcastManager.sendBroadcastSync(intent);
            }
        }
        
        return 0;
    }
}

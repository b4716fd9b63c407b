/*
 * Keeps the call history in Realm by turning call callbacks into messages that one background
 * Handler applies in order. onLogin registers callListener with CallManager. Its callbacks and the
 * public helpers read what they need from the SDK on the caller's thread, then post a CallLog, or
 * a session, reason and server call id, to CallLogHandler. The handler inserts rows and remembers
 * which row belongs to each session, then updates that row on later talking, termination or
 * decline messages. So a session's add must be posted before its other messages. Listeners hear
 * about added and changed rows on the handler thread.
 */
package com.cyvabex.calllog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmLogEntry;
import com.cyvabex.data.RealmManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.Logger;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogManager {
    private static final String LOG_TAG = "CallLogManager";
    /**
     * Copy-on-write, so the handler thread can iterate it while other threads add listeners;
     * addListener skips one already present by equals.
     */
    protected List<CallLogListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile CallLogManager instance;
    /**
     * When this is false at termination, a forbidden or unknown-server status becomes reason 6,
     * and the handler then deletes the row if the call never reached talking.
     */
    boolean isCallAccepted = false;

    public final void addListener(CallLogListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final List<CallLogListener> getListeners() {
        return listeners;
    }

    public interface CallLogListener {
        void onCallLogAdded(CallLog log);

        void onCallLogChanged(CallLog log);
    }

    /**
     * Double-checked lazy creation under the class lock; the volatile field makes the built
     * instance visible to other threads, and the first call also starts the background thread.
     */
    public static CallLogManager getInstance() {
        if (instance == null) {
            synchronized (CallLogManager.class) {
                if (instance == null) {
                    instance = new CallLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on its own HandlerThread; every Realm access in this class happens inside it, which
     * keeps the session map and the Realm on one thread.
     */
    public final CallLogHandler handler;

    private CallLogManager() {
        HandlerThread handlerThread = new HandlerThread("CallLogManager");
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler can be
        // built right after start.
        handler = new CallLogHandler(handlerThread.getLooper());
    }

    public void onLogin() {
        // No call events reach this class until this runs.
        CallManager.addListener(callListener);
    }

    public final CallManager.CallListener callListener = new CallManager.CallListener() {
        @Override
        public final void onCallOutgoing(int session) {
            // Outgoing calls get a row at once, with no server call id, and then this peer's
            // unread rows are marked read.
            getInstance().newCall(session, false);
            getInstance().markReadByPeer(session);
        }

        @Override
        public final void onCallIncoming(int session, String peerUri) {
            // Incoming rows get the server callId, so addCallLog skips them when a row with that
            // id already exists, for example one inserted by onCallMissed.
            getInstance().newCall(session, true);
        }

        @Override
        public final void onCallTerminated(int session, int status) {
            final CallLogManager cl = getInstance();

            // Maps SDK end statuses to the reason codes stored on the row and read by
            // CallLogFormatter; any other status keeps 0.
            int reason = 0;
            switch (status) {
                case MtcCall.EN_MTC_CALL_TERM_STATUS_BUSY:
                    reason = 1;
                    break;
                case MtcCall.EN_MTC_CALL_TERM_STATUS_DECLINE:
                    reason = 2;
                    break;
                case MtcCall.EN_MTC_CALL_TERM_STATUS_TIMEOUT:
                    reason = 3;
                    break;
                case MtcCall.EN_MTC_CALL_TERM_STATUS_USER_OFFLINE:
                    reason = 5;
                    break;
                case MtcCall.EN_MTC_CALL_TERM_STATUS_NOT_FOUND:
                    reason = 4;
                    break;
                case MtcCall.EN_MTC_CALL_TERM_STATUS_ERROR_FORBIDDEN:
                case MtcCall.EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_UNKNOWN:
                    if (!cl.isCallAccepted) {
                        reason = 6;
                    }
                    break;
            }

            // The server call id is read on the callback thread; if it is null, the handler drops
            // the whole message, because it checks obj with instanceof String.
            final String callId = MtcCallExt.Mtc_CallGetServerCallId(session);

            final Message msg = Message.obtain(cl.handler);
            msg.what = CallLogHandler.MSG_STOP_TALKING;
            msg.arg1 = session;
            msg.arg2 = reason;
            msg.obj = callId;
            cl.handler.sendMessage(msg);
        }

        @Override
        public final void onCallTalking(int session) {
            final CallLogManager cl = getInstance();

            // Both the talking switch and the read-by-peer message go to the same queue and are
            // handled in this order.
            final String callId = MtcCallExt.Mtc_CallGetServerCallId(session);
            final Message msg = Message.obtain(cl.handler);
            msg.what = CallLogHandler.MSG_START_TALKING;
            msg.arg1 = session;
            msg.obj = callId;
            cl.handler.sendMessage(msg);

            cl.markReadByPeer(session);
        }

        /**
         * Missed call detected, insert to call log.
         */
        @Override
        public void onCallMissed(String extra) {
            final CallLogManager cl = getInstance();

            try {

                final JSONObject bundle = new JSONObject(extra);

                // A missing key yields an empty id, which addCallLog does not use for its
                // duplicate check.
                final String callId = bundle.optString("MtcCallServerIdKey");
                final boolean isVideo = bundle.optBoolean("MtcCallIsVideoKey");
                // The bundle's start time is taken as seconds and stored as milliseconds; a
                // missing key gives 0.
                final long startTime = bundle.optLong("MtcCallStartTimeKey") * 1000L;
                final String name = bundle.optString("MtcCallPeerNameKey");
                final String peerUri = bundle.optString("MtcCallPeerUriKey");

                final CallLog callLog = new CallLog();
                callLog.setCallId(callId);
                callLog.setType(isVideo ? 1 : 0);
                callLog.setTimestamp(startTime);
                callLog.setName(name);
                callLog.setAccountType(MtcUser.Mtc_UserGetIdTypeX(peerUri));
                callLog.setAccountId(MtcUser.Mtc_UserGetId(peerUri));
                callLog.setIncoming(true);
                callLog.setState(3);
                callLog.setRead(false);

                log("onMissedCallFetched: " + callLog);

                final android.os.Message msg = android.os.Message.obtain(cl.handler);
                msg.what = CallLogHandler.MSG_ADD_CALL_LOG;
                // With INVALIDID as the session, addCallLog does not map this row, so no talking
                // or termination message can reach it.
                msg.arg1 = MtcConstants.INVALIDID;
                msg.obj = callLog;
                cl.handler.sendMessage(msg);

            } catch (JSONException e) {
                // Malformed JSON only prints the stack trace; no row is posted.
                e.printStackTrace();
            }
        }
    };

    final void newCall(int session, boolean incoming) {
        // Peer, media and display name are read from the SDK on the calling thread; the session
        // goes in arg1 so addCallLog can map it to the new row id.
        CallLog log = new CallLog();

        // Only incoming rows carry a call id here; outgoing rows get theirs from the talking or
        // termination message.
        if (incoming) {
            log.setCallId(MtcCallExt.Mtc_CallGetServerCallId(session));
        }

        // Local time at posting, unlike the server start time used for rows from onCallMissed.
        log.setTimestamp(System.currentTimeMillis());
        MtcString peerOther = new MtcString();
        MtcString peerUri = new MtcString();
        MtcCall.Mtc_CallGetPeerUri(session, peerOther, peerUri);
        // The account type and id both come from the peer URI, and read-by-peer and the facebook
        // lookup match rows on this same pair.
        log.setAccountType(MtcUser.Mtc_UserGetIdTypeX(peerUri.getValue()));
        log.setAccountId(MtcUser.Mtc_UserGetId(peerUri.getValue()));
        log.setIncoming(incoming);
        log.setState(0);
        log.setType(MtcCall.Mtc_CallHasVideo(session) ? 1 : 0);
        log.setName(MtcCall.Mtc_CallGetPeerDisplayName(session));
        // Session rows start read, so addCallLog skips its read check for them.
        log.setRead(true);

        Logger.logInfo(LOG_TAG, "newCall: " + log);

        final Message msg = Message.obtain(handler);
        msg.what = CallLogHandler.MSG_ADD_CALL_LOG;
        msg.arg1 = session;
        msg.obj = log;
        handler.sendMessage(msg);
    }

    public final void declineOrDismissSecondCall(int session) {
        // The handler marks this session's row missed but keeps the session mapped.
        final String callId = MtcCallExt.Mtc_CallGetServerCallId(session);
        final Message msg = Message.obtain(handler);
        msg.what = CallLogHandler.MSG_DECLINE_OR_DISMISS_SECOND_CALL;
        msg.arg1 = session;
        msg.obj = callId;
        handler.sendMessage(msg);
    }

    final void markReadByPeer(int session) {
        MtcString peerOther = new MtcString();
        MtcString peerUri = new MtcString();
        MtcCall.Mtc_CallGetPeerUri(session, peerOther, peerUri);
        final String accountUri = peerUri.getValue();
        // Only the peer URI travels to the handler, which converts it to account type and id
        // inside its query.
        handler.sendMessage(Message.obtain(handler, CallLogHandler.MSG_MARK_READ_BY_PEER, accountUri));
    }

    static void log(String msg) {
        Logger.logInfo(LOG_TAG, msg);
    }

    public static final class CallLogHandler extends Handler {
        /**
         * Codes are split between here and the end of the class; all must stay distinct, since one
         * switch dispatches on them.
         */
        static final int MSG_ADD_CALL_LOG = 1000;
        static final int MSG_START_TALKING = 1001;
        static final int MSG_STOP_TALKING = 1002;
        static final int MSG_MARK_AS_READ = 1003;
        static final int MSG_MARK_READ_ALL = 1004;

        /**
         * Opened lazily by getRealm on the handler thread and closed by MSG_STOP_HANDLER_THREAD; a
         * Realm instance is bound to the thread that opened it.
         */
        private Realm realm;
        /**
         * Maps live SDK session ids to row ids. It is written in addCallLog and cleared on
         * stop-talking, and an unknown session reads as 0.
         */
        final SparseIntArray sessionIdToCallLogId = new SparseIntArray();

        CallLogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            Logger.logInfo(LOG_TAG, "handleMessage: what=" + msg.what);
            switch (msg.what) {
                case MSG_ADD_CALL_LOG:
                    if (msg.obj instanceof CallLog) {
                        CallLog callLog = (CallLog) msg.obj;
                        addCallLog(msg.arg1, callLog);
                    }
                    break;
                case MSG_START_TALKING:
                    if (msg.obj instanceof String) {
                        final String callId = (String) msg.obj;
                        final int sessionId = msg.arg1;

                        Logger.logInfo(LOG_TAG, "startTalking: sessionId=" + sessionId + ", callId=" + callId);

                        getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Row ids start at 1, so 0 means this session was never added or
                                // was already stopped.
                                int id = sessionIdToCallLogId.get(sessionId, 0);
                                if (id > 0) {
                                    CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                                    if (callLog != null) {
                                        callLog.setCallId(callId);
                                        callLog.setStartTime(System.currentTimeMillis());
                                        // State 4 makes CallLogFormatter show Talking and lets
                                        // stop-talking record an end time later.
                                        callLog.setState(4);
                                    } else {
                                        Logger.logInfo(LOG_TAG, "startTalking: start talking but not found call log");
                                    }
                                } else {
                                    Logger.logInfo(LOG_TAG, "startTalking: start talking but not found id by session");
                                }
                            }
                        });
                    }
                    break;
                case MSG_STOP_TALKING:
                    if (msg.obj instanceof String) {
                        final String callId = (String) msg.obj;
                        final int sessionId = msg.arg1;
                        final int reason = msg.arg2;

                        Logger.logInfo(LOG_TAG, "stopTalking: sessionId=" + sessionId + ", callId=" + callId + ", reason=" + reason);

                        getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                int id = sessionIdToCallLogId.get(sessionId, 0);
                                if (id > 0) {
                                    // The mapping is removed before the row lookup, so even when
                                    // the row is gone a repeated stop for this session does
                                    // nothing.
                                    sessionIdToCallLogId.delete(sessionId);

                                    CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                                    if (callLog != null) {
                                        int oldState = callLog.getState();
                                        callLog.setCallId(callId);

                                        // A call that reached talking ends as state 1 whatever the
                                        // reason; the reason matters only for calls that never
                                        // connected.
                                        if (oldState == 4) {
                                            callLog.setEndTime(System.currentTimeMillis());
                                            callLog.setState(1);
                                        } else {
                                            // Reason 6 removes the row entirely instead of keeping
                                            // a failed entry.
                                            if (reason != 6) {
                                                // An unanswered incoming call becomes missed;
                                                // listeners are told inside the still-open
                                                // transaction, on the handler thread.
                                                if (callLog.isIncoming()) {
                                                    callLog.setState(3);

                                                    for (final CallLogListener cll : CallLogManager.getInstance().getListeners()) {
                                                        if (cll != null) cll.onCallLogChanged(callLog);
                                                    }

                                                    // unread logs are checked again later until they can be marked read
                                                    if (CallLogReadTracker.canMarkRead()) {
                                                        callLog.setRead(true);
                                                    } else {
                                                        callLog.setRead(false);
                                                        CallLogHandler.this.sendMessageDelayed(
                                                                android.os.Message.obtain(CallLogHandler.this, MSG_MARK_AS_READ, callLog), 500L);
                                                    }

                                                } else {
                                                    // An outgoing call that never connected keeps its
                                                    // reason, and CallLogFormatter turns that into busy,
                                                    // no-answer or offline text.
                                                    callLog.setState(2);
                                                    callLog.setReason(reason);
                                                }
                                            } else {
                                                callLog.deleteFromRealm();
                                            }
                                        }
                                    } else {
                                        Logger.logInfo(LOG_TAG, "stopTalking: stop talking but not found call log");
                                    }
                                } else {
                                    Logger.logInfo(LOG_TAG, "stopTalking: stop talking but not found id by session");
                                }
                            }
                        });
                    }
                    break;
                case MSG_MARK_AS_READ:
                    // Delayed recheck posted by paths that could not mark a row read; the object
                    // goes to CallLogReadTracker.markRead with this thread's Realm.
                    if (msg.obj instanceof CallLog) {
                        final CallLog callLog = (CallLog) msg.obj;
                        CallLogReadTracker.markRead(getRealm(), callLog);
                    }
                    break;
                case MSG_MARK_READ_ALL:
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (CallLog conversation : realm.where(CallLog.class).equalTo("read", false).findAll()) {
                                conversation.setRead(true);
                            }

                        }
                    });
                    // Runs after the transaction above has committed.
                    CallLogReadTracker.onAllRead();
                    break;
                case MSG_DECLINE_OR_DISMISS_SECOND_CALL:
                    if (msg.obj instanceof String) {
                        final String callId = (String) msg.obj;
                        final int sessionId = msg.arg1;

                        Logger.logInfo(LOG_TAG, "startTalking: sessionId=" + sessionId + ", callId=" + callId);

                        getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // The session stays mapped, so a later stop still finds the row.
                                // Its state is then 3, not 4, so it is handled as never connected:
                                // state 3 again if incoming, state 2 if outgoing.
                                int id = sessionIdToCallLogId.get(sessionId, 0);
                                if (id > 0) {
                                    CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                                    if (callLog != null) {
                                        // The row becomes missed in either direction, then follows
                                        // the same read rule as an unanswered incoming call.
                                        callLog.setState(3);

                                        for (final CallLogListener cll : CallLogManager.getInstance().getListeners()) {
                                            if (cll != null) cll.onCallLogChanged(callLog);
                                        }

                                        if (CallLogReadTracker.canMarkRead()) {
                                            callLog.setRead(true);
                                        } else {
                                            callLog.setRead(false);
                                            CallLogHandler.this.sendMessageDelayed(
                                                    android.os.Message.obtain(CallLogHandler.this, MSG_MARK_AS_READ, callLog), 500L);
                                        }
                                    } else {
                                        Logger.logInfo(LOG_TAG, "declineOrDismissSecondCall: decline or dismiss call but not found call log");
                                    }
                                } else {
                                    Logger.logInfo(LOG_TAG, "declineOrDismissSecondCall: decline or dismiss call but not found id by session");
                                }
                            }
                        });
                    }
                    break;
                case MSG_CLEAR_CALL_LOG_LIST:
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Deletes every row whose groupId is 0.
                            realm.where(CallLog.class).equalTo("groupId", 0).findAll().deleteAllFromRealm();
                        }
                    });
                    break;
                case MSG_CLEAR_MISSED_CALL_LOG_LIST:
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Deletes every row whose groupId is not 0; together with the case
                            // above this covers all rows.
                            realm.where(CallLog.class).notEqualTo("groupId", 0).findAll().deleteAllFromRealm();
                        }
                    });
                    break;
                case MSG_MARK_READ_BY_PEER:
                    // Rows are matched on the account type and id parsed from the URI, the same
                    // pair newCall and onCallMissed store.
                    final String peerUri = (String) msg.obj;
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (CallLog conversation : realm.where(CallLog.class).equalTo("read", false)
                                    .equalTo("accountType", MtcUser.Mtc_UserGetIdTypeX(peerUri))
                                    .equalTo("accountId", MtcUser.Mtc_UserGetId(peerUri))
                                    .findAll()) {
                                conversation.setRead(true);
                            }

                        }
                    });
                    break;
                case MSG_UPDATE_CALL_LOG:
                    // arg1 carries the row id and arg2 the new groupId.
                    final int id = msg.arg1;
                    final int group = msg.arg2;
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                            callLog.setGroupId(group);
                        }
                    });
                    break;
                case MSG_IMPORT_CALL_LOG_LIST:
                    if (msg.obj instanceof ArrayList) {
                        final ArrayList<CallLog> logs = (ArrayList<CallLog>) msg.obj;
                        // Sorted oldest first so imported rows get ids in time order; Long.signum
                        // keeps the comparison correct without narrowing the long difference to
                        // int.
                        Collections.sort(logs, new Comparator<CallLog>() {
                            public int compare(CallLog log, CallLog log2) {
                                return Long.signum(log.getTimestamp() - log2.getTimestamp());
                            }
                        });

                        getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Ids continue above the current maximum: with max 7, three logs
                                // get 8, 9 and 10. Imported rows skip the duplicate check and the
                                // session map that addCallLog uses.
                                Number number = realm.where(CallLog.class).max("id");
                                int maxId = number == null ? 0 : number.intValue();

                                for (CallLog log : logs) {
                                    log.setId(++maxId);
                                    Logger.logInfo(LOG_TAG, "doImport: " + log);
                                }

                                realm.copyToRealm(logs);
                            }
                        });
                    }
                    break;
                case MSG_STOP_HANDLER_THREAD:
                    // A later message reopens the Realm through getRealm.
                    if (realm != null) {
                        realm.close();
                        realm = null;
                    }
                    break;
            }
        }

        private Realm getRealm() {
            if (realm == null) realm = RealmManager.getRealm();
            return realm;
        }

        private void addCallLog(final int sessionId, final CallLog callLog) {
            Logger.logInfo(LOG_TAG, "addCallLog: sessionId=" + sessionId + ", " + callLog);

            // The duplicate check by server call id runs before the transaction; rows without an
            // id, such as fresh outgoing calls, pass straight through.
            if (!TextUtils.isEmpty(callLog.getCallId())) {
                CallLog conversation = getRealm().where(CallLog.class).equalTo("callId", callLog.getCallId()).findFirst();
                if (conversation != null) {
                    Logger.logInfo(LOG_TAG, "addCallLog: skipped");
                    return;
                }
            }

            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The id is read and assigned inside the write transaction, and every add runs
                    // on this one thread, so two adds cannot share an id; an empty table gives 1.
                    Number number = realm.where(CallLog.class).max("id");
                    int newId = (number == null ? 0 : number.intValue()) + 1;
                    callLog.setId(newId);

                    Logger.logInfo(LOG_TAG, "addCallLog: get new id: " + newId);

                    // Missed rows from onCallMissed arrive with INVALIDID and stay unmapped.
                    if (sessionId != MtcConstants.INVALIDID) {
                        Logger.logInfo(LOG_TAG, "addCallLog: put session-id in map: [" + sessionId + "] => " + newId);
                        sessionIdToCallLogId.append(sessionId, newId);
                    }

                    // Only unread rows reach this check; the delayed MSG_MARK_AS_READ carries the
                    // object passed in, not a Realm-managed copy.
                    if (!callLog.isRead()) {
                        if (CallLogReadTracker.canMarkRead()) {
                            callLog.setRead(true);
                        } else {
                            callLog.setRead(false);
                            CallLogHandler.this.sendMessageDelayed(
                                    android.os.Message.obtain(CallLogHandler.this, MSG_MARK_AS_READ, callLog), 500L);
                        }
                    }

                    // A copy is stored; callLog itself stays unmanaged and is what listeners
                    // receive below.
                    realm.copyToRealmOrUpdate(callLog);

                    // Incoming facebook calls also get a RealmLogEntry of type 5 keyed by the
                    // account id, created in the same transaction only when none exists.
                    if (callLog.isIncoming() && "facebook".equals(callLog.getAccountType())) {
                        RealmLogEntry log = realm.where(RealmLogEntry.class).equalTo("type", 5).equalTo("id", callLog.getAccountId()).findFirst();
                        if (log == null) {
                            log = realm.createObject(RealmLogEntry.class);
                            log.setType(5);
                            log.setId(callLog.getAccountId());
                            log.setName(callLog.getName());
                            Logger.logInfo(LOG_TAG, "addCallLog: auto save facebook friend");
                        }
                    }
                }
            });

            Logger.logInfo(LOG_TAG, "addCallLog: DONE sessionId=" + sessionId + ", " + callLog);

            // Listeners run after the commit, once per added row; skipped duplicates notify
            // nobody.
            for (final CallLogListener cll : CallLogManager.getInstance().getListeners()) {
                if (cll != null) cll.onCallLogAdded(callLog);
            }
        }

        static final int MSG_DECLINE_OR_DISMISS_SECOND_CALL = 1009;
        static final int MSG_CLEAR_CALL_LOG_LIST = 1005;
        static final int MSG_CLEAR_MISSED_CALL_LOG_LIST = 1006;
        static final int MSG_MARK_READ_BY_PEER = 1008;
        static final int MSG_IMPORT_CALL_LOG_LIST = 2000;
        static final int MSG_UPDATE_CALL_LOG = 1007;
        static final int MSG_STOP_HANDLER_THREAD = 9999;

    }
}

/*
 * Resolves user URIs to uids through MtcBuddy queries and reports the outcome to a UidListener.
 * findUids checks every URI and splits the list into batches of up to 1000. queryNextBatch then
 * sends one batch at a time, and each UidQueryCallback merges the returned pairs into one shared
 * map before starting the next batch, so batches run strictly in order. At the end, the listener
 * gets onFindSucceeded, or code 3 with the partial map if any batch failed.
 */
package com.cyvabex.serverfriend;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcBuddy;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.MtcNotify;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class UidManager {

    /**
     * Identity conversion, so findUid can reuse findUids for a single String.
     */
    private static final Stringifier<String> stringConverter = new Stringifier<String>() {
        @Override
        public String convert(String string) {
            return string;
        }
    };

    public interface UidListener {
        void onFindFailed(int errorCode, Map<String, String> resultMap);
        void onFindSucceeded(Map<String, String> resultMap);
    }

    /**
     * Holds the shared result map and the iterator of remaining batches, so each notification can
     * resume the chain; reportMissing records an earlier failed batch.
     */
    private static final class UidQueryCallback implements MtcNotify.NotifyCallback {

        private Map<String, String> results;
        private UidListener listener;
        private Iterator<JSONArray> pending;
        private boolean reportMissing;

        UidQueryCallback(UidListener listener, Map<String, String> results, Iterator<JSONArray> pending, boolean reportMissing) {
            this.listener = listener;
            this.results = results;
            this.pending = pending;
            this.reportMissing = reportMissing;
        }

        @Override
        public void onNotified(String name, int tag, String param) {
            try {
                // parse as: [[uri,uid],[uri,uid],...]
                if (param != null && param.length() > 0) {
                    JSONArray entries = new JSONArray(param);
                    for (int i = 0; i < entries.length(); i++) {
                        JSONArray entry = entries.getJSONArray(i);
                        String uri = entry.optString(0);
                        String uid = entry.optString(1);
                        results.put(uri, uid);
                    }
                }
                // Once set, the failure mark passes to every later batch; for example, batches OK,
                // Fail, OK still end with code 3.
                if (reportMissing || "MtcBuddyQueryUserIdDidFailNotification".equals(name)) {
                    queryNextBatch(pending, listener, results, true);
                } else if ("MtcBuddyQueryUserIdOkNotification".equals(name)) {
                    queryNextBatch(pending, listener, results, false);
                }
            } catch (JSONException ignored) {
                // A malformed reply ends the chain with code 6 and no map; the callback is still
                // removed below.
                notifyFailure(listener, 6, null);
            }
            MtcNotify.removeCallback(tag, this);
        }
    }

    /**
     * A null or empty uri fails with code 1 before any query; otherwise this is a one-element
     * findUids call.
     */
    public static void findUid(String uri, final UidListener listener) {
        if (uri == null || uri.length() == 0) {
            notifyFailure(listener, 1, null);
            return;
        }
        findUids(Collections.singletonList(uri), stringConverter, listener);
    }

    public static <T> void findUids(Collection<T> list, Stringifier<T> stringifier, final UidListener listener) {
        Logger.logInfo("ServerFriend", "UidManager.findUid, list: " + (list == null ? "null" : list.size()));
        if (list == null || list.size() == 0 || stringifier == null) {
            notifyFailure(listener, 1, null);
            return;
        }
        // Reports code 5 without querying when AccountManager gives net type -2.
        if (AccountManager.getNetType() == -2) {
            notifyFailure(listener, 5, null);
            return;
        }

        List<JSONArray> queryLists = new LinkedList<JSONArray>();
        JSONArray query = new JSONArray();
        for (T v : list) {
            String uri = stringifier.convert(v);
            if (!MtcUser.Mtc_UserIsValidUri(uri)) {
                // One invalid URI rejects the whole list with code 2 before anything is sent.
                notifyFailure(listener, 2, null);
                return;
            }
            // split the query into batches of at most 1000 uris
            if (query.length() >= 1000) {
                // With 2500 uris, batches close at the 1001st and 2001st uri, giving 1000, 1000
                // and 500.
                queryLists.add(query);
                query = new JSONArray();
            }
            query.put(uri);
        }
        // The last batch is always added and holds at least one uri, because the list is
        // non-empty.
        queryLists.add(query);

        // Starts with no failure mark and a fresh map that all batches fill.
        queryNextBatch(queryLists.iterator(), listener, new HashMap<String, String>(), false);
    }

    private static void queryNextBatch(Iterator<JSONArray> pending, final UidListener listener, Map<String, String> result, boolean fallback) {
        if (pending.hasNext()) {
            JSONArray query = pending.next();
            Logger.logInfo("ServerFriend", "UidManager.findUidInternal, has data, size=" + query.length());
            UidQueryCallback callback = new UidQueryCallback(listener, result, pending, fallback);
            int tag = MtcNotify.addCallback(callback);
            int status = MtcBuddy.Mtc_BuddyQueryUserId(tag, query.toString());
            // If the send fails, the callback is unregistered and the chain ends with code 4,
            // without the results from earlier batches.
            if (status != Mtc.ZOK) {
                MtcNotify.removeCallback(tag, callback);
                notifyFailure(listener, 4, null);
            }
        } else {
            Logger.logInfo("ServerFriend", "UidManager.findUidInternal, no data left");
            if (fallback) {
                notifyFailure(listener, 3, result);
            } else if (listener != null) {
                listener.onFindSucceeded(result);
            }
        }
    }

    private static void notifyFailure(UidListener listener, int code, Map<String, String> resultMap) {
        Logger.logInfo("ServerFriend", "UidManager.onFindUidFailed: " + code);
        if (listener != null) {
            listener.onFindFailed(code, resultMap);
        }
    }

}

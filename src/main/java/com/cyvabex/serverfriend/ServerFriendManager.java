/*
 * Keeps the local Realm store of server-side friend relations in step with the server's group
 * service. Local changes go through ServerFriendStorage first and are then uploaded with an
 * MtcGroup call whose result arrives later as a named notification. Each notification is handled
 * by a one-shot MtcNotify callback that removes itself after it runs. The static realm and synced
 * flag are shared by every path, so init must run before any other method. When synced is false, a
 * successful upload triggers a full refresh instead of recording the server's update time; uploads
 * that fail or cannot be sent are marked as failed in storage, and onLoginOk re-sends those marks
 * as one batch.
 */
package com.cyvabex.serverfriend;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.calllog.CallLogManager;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcGroup;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.data.AccountInfo;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.pinyin.PinyinConverter;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.DiagLogger;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.MtcNotify;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerFriendManager {

    /**
     * Receives results of add, update and remove requests; every method is a no-op, so a caller
     * overrides only what it needs. Adds report onFriendSaved or onAddFailed, updates report
     * onSuccess or onUpdateFailed, and plain removals report onRemoved or onRemoveFailed.
     */
    public static abstract class FriendCallback {
        public static final int REASON_UNKNOWN = 0;
        public static final int REASON_NO_FRIEND = 1;
        public static final int REASON_CANT_FIND_UID_CLIENT = 2;
        public static final int REASON_SAVE_FAILED = 3;
        public static final int REASON_INTERNAL = 4;
        public static final int REASON_UID_INVALID = 5;
        public static final int REASON_CANT_ADD_SELF = 6;
        public static final int REASON_DATA_INVALID = 7;
        public static final int REASON_ALREADY_EXISTS = 8;
        public static final int REASON_ALREADY_EXISTS_WITH_OTHER_URI = 9;
        public static final int REASON_SERVER = 10;
        public static final int REASON_CANT_FIND_UID_SERVER = 11;
        public static final int REASON_NETWORK_UNAVAILABLE = 12;
        public static final int REASON_JSON = 13;

        /**
         * Indexed by the REASON_ constants, so entry n must stay the name of the constant whose
         * value is n; a new reason needs its constant and its entry added together at the end.
         */
        private static final String[] FAILURE_REASONS = {
                "unknown",
                "no_friend",
                "cannot_find_uid_client",
                "save_failed",
                "internal",
                "uid_invalid",
                "cannot_add_self",
                "data_invalid",
                "already_exists",
                "already_exists_with_other_uri",
                "server",
                "cannot_find_uid_server",
                "network_unavailable",
                "json",
        };

        /**
         * Maps a reason code to its name, for example 11 gives "cannot_find_uid_server"; negative
         * or too-large codes fall back to "unknown" instead of throwing.
         */
        public static String reasonName(int reason) {
            if (reason < 0 || reason >= FAILURE_REASONS.length) {
                return FAILURE_REASONS[0];
            }
            return FAILURE_REASONS[reason];
        }

        public void onAddFailed(int reason) {

        }

        public void onUpdateFailed(int reason) {

        }

        public void onRemoveFailed() {

        }

        public void onFriendSaved(ServerFriend friend) {

        }

        public void onSuccess() {

        }

        public void onRemoved() {

        }
    }

    /**
     * Shared Realm opened by init and passed to every ServerFriendStorage call and call-log query;
     * it is null until init runs.
     */
    static Realm realm;
    /**
     * Set true only after a refresh has been parsed and saved, and false on logout; upload success
     * handlers read it to choose between storing the returned update time and running a full
     * refresh.
     */
    static boolean synced;
    /**
     * Used to move call-log work onto the main looper thread, where the shared realm is queried.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Requests every relation from update time 0 and, on success, saves the added, changed and
     * removed lists in one storage call before setting synced. A JSON error while parsing drops
     * the whole response: nothing is saved and synced keeps its previous value.
     */
    static void refreshFromServer() {
        Logger.logInfo("ServerFriend", "ServerFriendManager.refresh: updateTime=0");
        Logger.logInfo("ServerFriend", "ServerFriendManager.refresh: done, r="
                + MtcGroup.Mtc_GroupRefresh(
                MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                    @Override
                    public void onNotified(String name, int ntfyId, String json) {
                        Logger.logInfo("ServerFriend", "ServerFriendManager.Mtc_GroupRefresh.mtcNotified: " + name + json);
                        if ("MtcGroupRefreshOkNotification".equals(name)) {
                            // A missing list is treated as empty, so a response with only removals
                            // still reaches the save.
                            try {
                                JSONObject jo = new JSONObject(json);

                                long updateTime = jo.optLong("UpdateTime");

                                JSONArray jar = jo.optJSONArray("AddedRelationList");
                                List<ServerFriend> addedList = new ArrayList<>();
                                if (jar != null) {
                                    if (jar.length() > 0) {
                                        for (int i = 0; i < jar.length(); i++) {
                                            ServerFriend friend = parseRelation(jar.getJSONObject(i));
                                            addedList.add(friend);
                                        }
                                    }
                                }

                                jar = jo.optJSONArray("ChangedRelationList");
                                List<ServerFriend> changedList = new ArrayList<>();
                                if (jar != null) {
                                    if (jar.length() > 0) {
                                        for (int i = 0; i < jar.length(); i++) {
                                            ServerFriend friend = parseRelation(jar.getJSONObject(i));
                                            changedList.add(friend);
                                        }
                                    }
                                }

                                jar = jo.optJSONArray("RemovedRelationList");
                                List<String> removedList = new ArrayList<>();
                                if (jar != null) {
                                    if (jar.length() > 0) {
                                        for (int i = 0; i < jar.length(); i++) {
                                            // Removed entries are plain uid strings, not relation
                                            // objects, so they skip parseRelation.
                                            String uid = jar.getString(i);
                                            removedList.add(uid);
                                        }
                                    }
                                }

                                ServerFriendStorage.save(realm, updateTime, addedList, changedList, removedList);

                                synced = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("MtcGroupRefreshDidFailNotification".equals(name)) {
                            // check error code
                            try {
                                JSONObject jo = new JSONObject(json);
                                int reasonCode = jo.optInt("ReasonCode");
                                // Only an invalid update time retries. Each retry starts again
                                // from update time 0 with its own callback. Other failures leave
                                // synced unchanged.
                                if (reasonCode == MtcGroup.EN_MTC_GROUP_REASON_SERVER_UPDATE_TIME_INVALID) {
                                    refreshFromServer();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for whatever notification this callback receives, so the callback
                        // fires at most once per request.
                        MtcNotify.removeCallback(ntfyId, this);
                    }
                }),
                null,
                0
        ));
    }

    /**
     * Builds the relation payload sent with single add and update requests. Category and Label are
     * written only when non-null, while Favorite is always present. Accounts is a nested object
     * turned into a string, so a friend with one phone account "123" gives
     * "Accounts":"{\"phone\":\"123\"}". Two accounts of the same type keep only the later id.
     * Returns null if building fails.
     */
    private static String toRelationJson(ServerFriend friend) {
        JSONObject jo;
        try {
            jo = new JSONObject();

            if (friend.getCategory() != null) {
                jo.put("Category", friend.getCategory());
            }
            if (friend.getNameIndex() != null) {
                jo.put("Label", friend.getNameIndex());
            }

            if (friend.getAccounts().size() > 0) {
                JSONObject accounts = new JSONObject();
                for (AccountInfo accountInfo : friend.getAccounts()) {
                    accounts.put(accountInfo.getAccountType(), accountInfo.getAccountId());
                }
                jo.put("Accounts", accounts.toString());
            }

            jo.put("Favorite", friend.isFavorite());

            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Turns one server relation into an unmanaged ServerFriend marked "uploaded". Missing string
     * fields come back from optString as empty strings, not null, and the sort key is the pinyin
     * form of the display name.
     */
    private static ServerFriend parseRelation(JSONObject jo) {
        String uid = jo.optString("Rid");
        String name = jo.optString("DisplayName");
        String category = jo.optString("Category");
        String nameIndex = jo.optString("Label");
        boolean favorite = jo.optBoolean("Favorite");
        String accountType = jo.optString("AccountType");
        String accountId = jo.optString("AccountId");
        String accounts = jo.optString("Accounts");

        ServerFriend friend = new ServerFriend();
        friend.setUid(uid);
        friend.setName(name);
        friend.setSortKey(PinyinConverter.getInstance().toPinyin(name));
        friend.setCategory(category);
        friend.setNameIndex(nameIndex);
        friend.setFavorite(favorite);
        friend.setStatus("uploaded");

        try {
            // A single AccountType/AccountId pair takes priority; the Accounts string is read only
            // when either part is empty.
            if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountId)) {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setAccountType(accountType);
                accountInfo.setAccountId(accountId);
                friend.getAccounts().add(accountInfo);
            } else {
                // When Accounts is absent the empty string does not parse, the exception is caught
                // below, and the friend is returned with no accounts.
                JSONObject jo1 = new JSONObject(accounts);
                String phone = jo1.optString("phone");
                String facebook = jo1.optString("facebook");
                // Only the facebook and phone keys are read, facebook first, so any other account
                // type in the string is dropped.
                if (!TextUtils.isEmpty(facebook)) {
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setAccountType("facebook");
                    accountInfo.setAccountId(facebook);
                    friend.getAccounts().add(accountInfo);
                }
                if (!TextUtils.isEmpty(phone)) {
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setAccountType("phone");
                    accountInfo.setAccountId(phone);
                    friend.getAccounts().add(accountInfo);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return friend;
    }

    /**
     * Builds the JSON array used by the batch upload calls, one object per friend with
     * RelationType 1, the same value passed as the relation type in the single add and update
     * calls. Null or empty input gives null. If building one object fails, the loop stops and the
     * friends already written are still returned.
     */
    private static String toBatchJson(List<ServerFriend> friends) {
        if (friends == null) {
            return null;
        }

        JSONArray ja = new JSONArray();

        JSONObject jo;
        try {
            for (ServerFriend friend : friends) {
                jo = new JSONObject();
                jo.put("UserUid", friend.getUid());
                jo.put("RelationType", 1);
                jo.put("DisplayName", friend.getName());
                jo.put("Favorite", friend.isFavorite());
                jo.put("Category", friend.getCategory());

                if (friend.getAccounts().size() != 0) {
                    JSONObject accounts = new JSONObject();
                    for (AccountInfo accountInfo : friend.getAccounts()) {
                        accounts.put(accountInfo.getAccountType(), accountInfo.getAccountId());
                    }
                    jo.put("Accounts", accounts.toString());
                }

                ja.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ja.length() > 0) {
            return ja.toString();
        }

        return null;
    }

    /**
     * Must run before any other method, because every storage call goes through the realm opened
     * here; calling it again closes the earlier realm first.
     */
    public static void init() {
        Logger.logInfo("ServerFriend", "ServerFriendManager.init");

        if (realm != null) {
            realm.close();
        }

        realm = RealmManager.getRealm();

        CallManager.addListener(callStateListener);
        CallLogManager.getInstance().addListener(callLogListener);
    }

    /**
     * Runs only when the network is available. With no failed entries it refreshes at once.
     * Otherwise it uploads all failed adds, updates and removals in one request and refreshes only
     * after that request succeeds, so a failed batch leaves synced unchanged.
     */
    public static void onLoginOk() {
        Logger.logInfo("ServerFriend", "ServerFriendManager.onLoginOk");

        // -2: network unavailable
        if (AccountManager.getNetType() == -2) {
            return;
        }

        Map<String, List<ServerFriend>> map = ServerFriendStorage.getFailedFriends(realm);
        if (map == null) {
            refreshFromServer();
            return;
        }

        List<ServerFriend> addFailedList = map.get("add_failed");
        List<ServerFriend> updateFailedList = map.get("update_failed");
        List<ServerFriend> removeFailedList = map.get("remove_failed");

        Logger.logInfo("ServerFriend", "ServerFriendManager.uploadBatchFriends");

        String addJson = toBatchJson(addFailedList);
        String updateJson = toBatchJson(updateFailedList);
        // Removals carry only uids; an empty list becomes null, just as toBatchJson returns for
        // the add and update lists.
        String removeJson = null;
        if (removeFailedList != null) {
            JSONArray ja = new JSONArray();
            for (ServerFriend friend : removeFailedList) {
                ja.put(friend.getUid());
            }
            if (ja.length() > 0) {
                removeJson = ja.toString();
            }
        }

        int r = MtcGroup.Mtc_GroupSetRelations(
                MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                    @Override
                    public void onNotified(String name, int ntfyId, String json) {
                        Logger.logInfo("ServerFriend", "ServerFriendManager.Mtc_GroupSetContacts.mtcNotified: " + name + "," + json);
                        if ("MtcGroupSetRelationsOkNotification".equals(name)) {
                            refresh();
                        } else if ("MtcGroupSetRelationsDidFailNotification".equals(name)) {
                            // nothing to do
                        }
                        MtcNotify.removeCallback(ntfyId, this);
                    }
                }),
                null,
                addJson,
                updateJson,
                removeJson
        );
        // The return code is only logged here, unlike the single-item calls that mark their friend
        // failed when it is not ZOK.
        Logger.logInfo("ServerFriend", "ServerFriendManager.uploadBatchFriends: done, result=" + r);
    }

    /**
     * Clearing synced makes later upload successes refresh from the server instead of writing
     * their update time locally.
     */
    public static void onLogoutOk() {
        Logger.logInfo("ServerFriend", "ServerFriendManager.onLogoutOk");

        synced = false;
    }

    /**
     * The friend must be an unmanaged ServerFriend; Realm-managed objects are generated
     * subclasses, so the class check rejects them. A missing or empty name fails with
     * REASON_DATA_INVALID. An invalid name longer than 64 characters is cut to its first 64, so a
     * 70-character name loses its last 6; other invalid names pass unchanged. Without a uid, the
     * uid is looked up for the URI before the add, so the result can arrive after this method
     * returns.
     */
    public static void addFriend(final String uri, final ServerFriend friend, final FriendCallback callback) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriend");

        String name = friend.getName();
        if (!ServerFriend.isValidKey(name)) {
            if (name == null || name.length() <= 0) {
                onAddFriendFailed(callback, FriendCallback.REASON_DATA_INVALID);
                return;
            }

            if (name.length() > 64) {
                friend.setName(name.substring(0, 64));
            }
        }

        Class clz = friend.getClass();
        if (ServerFriend.class != clz) {
            throw new IllegalArgumentException("should use un-managed ServerFriend object");
        }

        if (friend.getUid() != null) {
            addOrMergeFriend(uri, friend, callback);
        } else {
            UidManager.findUid(uri, new UidManager.UidListener() {
                @Override
                public void onFindSucceeded(final Map<String, String> uidMap) {
                    friend.setUid(uidMap.get(uri));

                    addOrMergeFriend(uri, friend, callback);
                }

                @Override
                public void onFindFailed(int reason, final Map<String, String> failedList) {
                    // Lookup reasons 3 and 5 map to the server-side and network reasons; every
                    // other lookup failure is reported as the client-side reason.
                    switch (reason) {
                        case 3:
                            onAddFriendFailed(callback, FriendCallback.REASON_CANT_FIND_UID_SERVER);
                            break;
                        case 5:
                            onAddFriendFailed(callback, FriendCallback.REASON_NETWORK_UNAVAILABLE);
                            break;
                        default:
                            onAddFriendFailed(callback, FriendCallback.REASON_CANT_FIND_UID_CLIENT);
                            break;
                    }
                }
            });
        }

        // Logged when the request is started, which may be before the uid lookup and upload have
        // finished.
        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriend done");
    }

    /**
     * Handles a friend whose uid is known, either by merging into the stored friend with that uid
     * or by saving a new friend and uploading it. The friend's account is derived from the URI's
     * id type and id.
     */
    private static void addOrMergeFriend(final String uri, final ServerFriend friend, final FriendCallback callback) {
        // Compared with the signed-in user's own uid, so the user cannot become their own friend.
        if (friend.getUid().equals(MtcGroup.Mtc_GroupGetUid())) {
            onAddFriendFailed(callback, FriendCallback.REASON_CANT_ADD_SELF);
            return;
        }

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountType(MtcUser.Mtc_UserGetIdTypeX(uri));
        accountInfo.setAccountId(MtcUser.Mtc_UserGetId(uri));

        // An existing friend is merged, not duplicated. The account is added only if no stored
        // account forms the same URI, and the relation is re-uploaded with the CyvaBex flag set.
        ServerFriend existsFriend = ServerFriendStorage.findByUid(realm, friend.getUid());
        if (existsFriend != null) {
            boolean found = false;
            for (AccountInfo it : existsFriend.getAccounts()) {
                String accountUri = MtcUser.Mtc_UserFormUriX(it.getAccountType(), it.getAccountId());
                if (uri.equals(accountUri)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ServerFriendStorage.addAccount(existsFriend, accountInfo);
            }

            ServerFriendStorage.setCyvaBexFlag(existsFriend, true);

            // Adapts update results to the add contract: an update success becomes onFriendSaved
            // with the stored friend, and an update failure becomes onAddFailed with the same
            // reason.
            updateFriendToServer(existsFriend, new FriendCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onFriendSaved(existsFriend);
                    }
                }

                @Override
                public void onUpdateFailed(int reason) {
                    onAddFriendFailed(callback, reason);
                }
            });

            return;
        }

        // A new friend gets only this URI-derived account, added to any accounts it already
        // carried.
        friend.getAccounts().add(accountInfo);

        final ServerFriend unmanagedFriend = friend;
        // From here on only the managed copy returned by storage is used, so later marks and
        // callbacks refer to the stored record.
        final ServerFriend managedFriend = ServerFriendStorage.addFriend(realm, unmanagedFriend);
        if (managedFriend == null) {
            onAddFriendFailed(callback, FriendCallback.REASON_SAVE_FAILED);
            return;
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriendToServer");

        Class clz = managedFriend.getClass();
        if (ServerFriend.class == clz) {
            throw new IllegalArgumentException("should use manged ServerFriend object");
        }

        // Offline adds are stored and marked failed before the callback hears of it, so the friend
        // stays in the local list.
        if (AccountManager.getNetType() == -2) {
            ServerFriendStorage.markAddFailed(realm, managedFriend);
            onAddFriendFailed(callback, FriendCallback.REASON_NETWORK_UNAVAILABLE);
            return;
        }

        String relationJson = toRelationJson(managedFriend);

        int r = MtcGroup.Mtc_GroupAddRelation(
                MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                    @Override
                    public void onNotified(String name, int ntfyId, String json) {
                        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriendToServer.mtcNotified, name=" + name);
                        if ("MtcGroupAddRelationOkNotification".equals(name)) {
                            // When not synced, the friend is left as it is and a full refresh runs
                            // instead; the caller's callback gets neither success nor failure in
                            // that case.
                            if (synced) {
                                long updateTime = 0;
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    updateTime = jo.optLong("UpdateTime");

                                    // Records the server's update time on the stored friend;
                                    // optLong gives 0 if the field is missing.
                                    ServerFriendStorage.markUploaded(realm, managedFriend, updateTime);

                                    if (callback != null) {
                                        callback.onFriendSaved(managedFriend);
                                    }
                                } catch (JSONException e) {
                                    ServerFriendStorage.markAddFailed(realm, managedFriend);
                                    onAddFriendFailed(callback, FriendCallback.REASON_JSON);
                                }
                            } else {
                                refresh();
                            }
                        } else if ("MtcGroupAddRelationDidFailNotification".equals(name)) {
                            ServerFriendStorage.markAddFailed(realm, managedFriend);

                            try {
                                JSONObject jo = new JSONObject(json);
                                int reasonCode = jo.optInt("ReasonCode");
                                // For a server error the server's detail is also written to the
                                // diagnostic log.
                                if (reasonCode == MtcGroup.EN_MTC_GROUP_REASON_SERVER) {
                                    String reasonDetail = jo.optString("ReasonDetail");
                                    Logger.logInfo("ServerFriend", "ServerFriendManager: auto upload server error: " + reasonDetail);
                                    DiagLogger.writeDiagLog(0, "friend: " + reasonDetail);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Every failure notification is reported as REASON_SERVER, whatever
                            // reason code the server sent.
                            onAddFriendFailed(callback, FriendCallback.REASON_SERVER);
                        }

                        MtcNotify.removeCallback(ntfyId, this);
                    }
                }),
                null,
                1,
                managedFriend.getUid(),
                managedFriend.getName(),
                relationJson
        );
        // A non-ZOK return means the request was not sent, so the friend is marked failed at once
        // and REASON_INTERNAL is reported.
        if (r != Mtc.ZOK) {
            ServerFriendStorage.markAddFailed(realm, managedFriend);
            onAddFriendFailed(callback, FriendCallback.REASON_INTERNAL);
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriendToServer done, r = " + r);
    }

    /**
     * Batch form of addFriend with no callback. Invalid names are skipped or cut to 64 characters
     * as in addFriend. Each friend must already have a uid and at least one account, and only the
     * first account is used for matching. Friends already stored are merged one by one through
     * updateFriendToServer; the rest are saved together and uploaded in one batch.
     */
    public static void addFriends(List<ServerFriend> friends) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriends");

        if (friends.isEmpty()) {
            return;
        }

        List<ServerFriend> friendsToAdd = new ArrayList<>();

        for (ServerFriend friend : friends) {
            String name = friend.getName();
            if (!ServerFriend.isValidKey(name)) {
                if (name == null || name.length() <= 0) {
                    continue;
                }

                if (name.length() > 64) {
                    friend.setName(name.substring(0, 64));
                }
            }

            // A managed object anywhere in the list throws, leaving the friends handled before it
            // already merged.
            Class clz = friend.getClass();
            if (ServerFriend.class != clz) {
                throw new IllegalArgumentException("should use un-managed ServerFriend object");
            }

            String uid = friend.getUid();

            String mine = MtcGroup.Mtc_GroupGetUid();
            // The user's own uid is skipped silently instead of failing the batch.
            if (uid.equals(mine)) {
                continue;
            }

            AccountInfo accountInfo = friend.getAccounts().get(0);

            ServerFriend existsFriend = ServerFriendStorage.findByUid(realm, uid);
            if (existsFriend != null) {
                boolean found = false;
                for (AccountInfo it : existsFriend.getAccounts()) {
                    // Matches on account type and id directly, while addOrMergeFriend compares
                    // formed URIs.
                    if (TextUtils.equals(accountInfo.getAccountType(), it.getAccountType())
                            && TextUtils.equals(accountInfo.getAccountId(), it.getAccountId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ServerFriendStorage.addAccount(existsFriend, accountInfo);
                }

                ServerFriendStorage.setCyvaBexFlag(existsFriend, true);

                updateFriendToServer(existsFriend, null);

                continue;
            }

            friendsToAdd.add(friend);
        }

        // Saved locally before the network check, so offline friends still appear and are only
        // marked as failed adds.
        final List<ServerFriend> managedFriends = ServerFriendStorage.addFriends(realm, friendsToAdd);

        Logger.logInfo("ServerFriend", "ServerFriendManager.addBatchFriend");

        if (AccountManager.getNetType() == -2) {
            ServerFriendStorage.markAddFailedAll(realm, managedFriends);
        } else {
            // With nothing new to add, addJson is null and the batch call is still made.
            String addJson = toBatchJson(managedFriends);

            int r = MtcGroup.Mtc_GroupAddBatchRelations(
                    MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                        @Override
                        public void onNotified(String name, int ntfyId, String json) {
                            Logger.logInfo("ServerFriend", "ServerFriendManager.Mtc_GroupAddBatchContacts.mtcNotified: " + name);
                            if ("MtcGroupAddBatchRelationsOkNotification".equals(name)) {
                                // Success does not mark each friend uploaded; the full refresh
                                // brings back their server state.
                                refreshFromServer();
                            } else if ("MtcGroupAddBatchRelationsDidFailNotification".equals(name)) {
                                ServerFriendStorage.markAddFailedAll(realm, managedFriends);
                            }
                            MtcNotify.removeCallback(ntfyId, this);
                        }
                    }),
                    addJson
            );
            if (r != Mtc.ZOK) {
                ServerFriendStorage.markAddFailedAll(realm, managedFriends);
            }

            Logger.logInfo("ServerFriend", "ServerFriendManager.addBatchFriend: done, result=" + r);
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.addFriends done");
    }

    /**
     * Takes a managed friend, applies the enableJusAuto storage change, then uploads the friend. A
     * null friend is only logged, because the failure helper gets no callback.
     */
    public static void updateFriend(ServerFriend friend) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriend");

        if (friend == null) {
            onUpdateFriendFailed(null, FriendCallback.REASON_NO_FRIEND);
            return;
        }

        Class clz = friend.getClass();
        if (ServerFriend.class == clz) {
            throw new IllegalArgumentException("should use managed ServerFriend object");
        }

        final ServerFriend managedFriend = ServerFriendStorage.enableJusAuto(realm, friend);
        if (managedFriend != null) {
            updateFriendToServer(managedFriend, null);
        } else {
            onUpdateFriendFailed(null, FriendCallback.REASON_SAVE_FAILED);
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriend done");
    }

    /**
     * Like updateFriend but saves a new name and favorite flag and reports to the given callback.
     * Unlike addFriend, any name that fails isValidKey is rejected with REASON_DATA_INVALID rather
     * than shortened. The null check runs before the class check, so null gets REASON_NO_FRIEND
     * instead of an exception.
     */
    public static void updateFriendInfo(ServerFriend friend, String name, boolean favorite, FriendCallback callback) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriend");

        if (friend == null) {
            onUpdateFriendFailed(callback, FriendCallback.REASON_NO_FRIEND);
            return;
        }

        if (!ServerFriend.isValidKey(name)) {
            onUpdateFriendFailed(callback, FriendCallback.REASON_DATA_INVALID);
            return;
        }

        Class clz = friend.getClass();
        if (ServerFriend.class == clz) {
            throw new IllegalArgumentException("should use managed ServerFriend object");
        }

        final ServerFriend managedFriend = ServerFriendStorage.updateFriend(realm, friend, name, favorite);
        if (managedFriend != null) {
            updateFriendToServer(managedFriend, callback);
        } else {
            onUpdateFriendFailed(callback, FriendCallback.REASON_SAVE_FAILED);
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriend done");
    }

    /**
     * Resets the friend's missed count in storage and uploads it with no callback; onCallOutgoing
     * calls it for the dialled peer, and a peer with no stored friend arrives as null and is only
     * logged.
     */
    public static void modifyFriend(ServerFriend friend) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriend");

        if (friend == null) {
            onUpdateFriendFailed(null, FriendCallback.REASON_NO_FRIEND);
            return;
        }

        Class clz = friend.getClass();
        if (ServerFriend.class == clz) {
            throw new IllegalArgumentException("should use managed ServerFriend object");
        }

        final ServerFriend managedFriend = ServerFriendStorage.resetMissedCount(realm, friend);
        if (managedFriend != null) {
            updateFriendToServer(managedFriend, null);
        } else {
            onUpdateFriendFailed(null, FriendCallback.REASON_SAVE_FAILED);
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriend done");
    }

    /**
     * Shared upload for a changed, managed friend, used by merges, edits, call-log updates and the
     * JusAuto branch of removeFriend. Results follow the add pattern: success while synced stores
     * the update time and calls onSuccess, success while not synced runs a refresh with no
     * callback, and every failure marks the friend update-failed and calls onUpdateFailed.
     */
    private static void updateFriendToServer(final ServerFriend managedFriend, final FriendCallback callback) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriendToServer");

        if (AccountManager.getNetType() == -2) {
            ServerFriendStorage.markUpdateFailed(realm, managedFriend);

            onUpdateFriendFailed(callback, FriendCallback.REASON_NETWORK_UNAVAILABLE);
            return;
        }

        String relationJson = toRelationJson(managedFriend);

        int r = MtcGroup.Mtc_GroupUpdateRelation(
                MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                    @Override
                    public void onNotified(String name, int ntfyId, String json) {
                        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriendToServer.mtcNotified, name=" + name);
                        if ("MtcGroupUpdateRelationOkNotification".equals(name)) {
                            if (synced) {
                                long updateTime = 0;
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    updateTime = jo.optLong("UpdateTime");

                                    ServerFriendStorage.markUploaded(realm, managedFriend, updateTime);

                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } catch (JSONException e) {
                                    ServerFriendStorage.markUpdateFailed(realm, managedFriend);
                                    onUpdateFriendFailed(callback, FriendCallback.REASON_JSON);
                                }
                            } else {
                                refresh();
                            }
                        } else if ("MtcGroupUpdateRelationDidFailNotification".equals(name)) {
                            ServerFriendStorage.markUpdateFailed(realm, managedFriend);

                            try {
                                JSONObject jo = new JSONObject(json);
                                int reasonCode = jo.optInt("ReasonCode");
                                if (reasonCode == MtcGroup.EN_MTC_GROUP_REASON_SERVER) {
                                    String reasonDetail = jo.optString("ReasonDetail");
                                    Logger.logInfo("ServerFriend", "ServerFriendManager: auto upload server error: " + reasonDetail);
                                    DiagLogger.writeDiagLog(0, "friend: " + reasonDetail);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Any failure notification is reported as REASON_SERVER, whatever
                            // reason code the server sent.
                            onUpdateFriendFailed(callback, FriendCallback.REASON_SERVER);
                        }

                        MtcNotify.removeCallback(ntfyId, this);
                    }
                }),
                null,
                1,
                managedFriend.getUid(),
                managedFriend.getName(),
                relationJson
        );

        if (r != Mtc.ZOK) {
            ServerFriendStorage.markUpdateFailed(realm, managedFriend);
            onUpdateFriendFailed(callback, FriendCallback.REASON_INTERNAL);
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriendToServer done, r = " + r);
    }

    /**
     * Requires a uid that MtcUser accepts. Friends without the JusAuto key are marked as removing
     * in storage and then deleted on the server. A null result from markRemoving, such as when
     * nothing is stored for the uid, is reported as REASON_SAVE_FAILED.
     */
    public static void removeFriend(String uid, final FriendCallback callback) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.removeFriend");

        if (uid == null || !MtcUser.Mtc_UserIsValidUid(uid)) {
            onRemoveFriendFailed(callback, FriendCallback.REASON_UID_INVALID);
            return;
        }

        ServerFriend friend = ServerFriendStorage.findByUid(realm, uid);
        // Friends with the JusAuto key are never deleted here. Only the CyvaBex flag is cleared
        // and the relation re-uploaded, so the callback gets onSuccess or onUpdateFailed instead
        // of onRemoved.
        if (friend != null && friend.hasKey("JusAuto")) {
            ServerFriendStorage.setCyvaBexFlag(friend, false);

            updateFriendToServer(friend, callback);
        } else {
            final ServerFriend managedFriend = ServerFriendStorage.markRemoving(realm, uid);
            if (managedFriend != null) {
                Logger.logInfo("ServerFriend", "ServerFriendManager.removeFriendFromServer");

                Class clz = managedFriend.getClass();
                if (ServerFriend.class == clz) {
                    throw new IllegalArgumentException("should use manged ServerFriend object");
                }

                // Offline removals keep the friend marked as a failed removal rather than deleting
                // it locally.
                if (AccountManager.getNetType() == -2) {
                    ServerFriendStorage.markRemoveFailed(realm, managedFriend);

                    onRemoveFriendFailed(callback, FriendCallback.REASON_NETWORK_UNAVAILABLE);
                } else {
                    int r = MtcGroup.Mtc_GroupRemoveRelation(
                            MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                                @Override
                                public void onNotified(String name, int ntfyId, String json) {
                                    Logger.logInfo("ServerFriend", "ServerFriendManager.removeFriendFromServer.mtcNotified, name=" + name);
                                    if ("MtcGroupRemoveRelationOkNotification".equals(name)) {
                                        if (synced) {
                                            long updateTime = 0;
                                            try {
                                                JSONObject jo = new JSONObject(json);
                                                updateTime = jo.optLong("UpdateTime");

                                                ServerFriendStorage.markRemoved(realm, managedFriend, updateTime);

                                                if (callback != null) {
                                                    callback.onRemoved();
                                                }
                                            } catch (JSONException e) {
                                                ServerFriendStorage.markRemoveFailed(realm, managedFriend);
                                                onRemoveFriendFailed(callback, FriendCallback.REASON_JSON);
                                            }
                                        } else {
                                            // When not synced, a refresh runs instead and the
                                            // callback gets no result.
                                            refresh();
                                        }
                                    } else if ("MtcGroupRemoveRelationDidFailNotification".equals(name)) {
                                        try {
                                            JSONObject jo = new JSONObject(json);
                                            String reasonDetail = jo.optString("ReasonDetail");
                                            // The server reporting that the relation does not
                                            // exist counts as success, since the end state is the
                                            // same; markRemoved is called without an update time
                                            // here.
                                            if ("params-error:remove_not_exist".equals(reasonDetail)) {
                                                ServerFriendStorage.markRemoved(realm, managedFriend);

                                                if (callback != null) {
                                                    callback.onRemoved();
                                                }
                                            } else {
                                                ServerFriendStorage.markRemoveFailed(realm, managedFriend);

                                                try {
                                                    jo = new JSONObject(json);
                                                    int reasonCode = jo.optInt("ReasonCode");
                                                    if (reasonCode == MtcGroup.EN_MTC_GROUP_REASON_SERVER) {
                                                        reasonDetail = jo.optString("ReasonDetail");
                                                        Logger.logInfo("ServerFriend", "ServerFriendManager: auto upload server error: " + reasonDetail);
                                                        DiagLogger.writeDiagLog(0, "friend: " + reasonDetail);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Other failure details are all reported as
                                                // REASON_SERVER.
                                                onRemoveFriendFailed(callback, FriendCallback.REASON_SERVER);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ServerFriendStorage.markRemoveFailed(realm, managedFriend);
                                            onRemoveFriendFailed(callback, FriendCallback.REASON_JSON);
                                        }
                                    }
                                    MtcNotify.removeCallback(ntfyId, this);
                                }
                            }),
                            null,
                            managedFriend.getUid()
                    );
                    // A non-ZOK return means the request was not sent, so the friend is marked as
                    // a failed removal at once.
                    if (r != Mtc.ZOK) {
                        ServerFriendStorage.markRemoveFailed(realm, managedFriend);
                        onRemoveFriendFailed(callback, FriendCallback.REASON_INTERNAL);
                    }

                    Logger.logInfo("ServerFriend", "ServerFriendManager.removeFriendFromServer done, r = " + r);
                }
            } else {
                onRemoveFriendFailed(callback, FriendCallback.REASON_SAVE_FAILED);
            }
        }

        Logger.logInfo("ServerFriend", "ServerFriendManager.removeFriend done");
    }

    /**
     * Public entry for a full refresh from update time 0.
     */
    public static void refresh() {
        refreshFromServer();
    }

    /**
     * Only incoming and outgoing calls do anything here; the other call events are ignored.
     */
    private static final CallManager.CallListener callStateListener = new CallManager.CallListener() {
        @Override
        public void onCallMissed(String payload) {

        }

        @Override
        public void onCallTerminated(int callId, int statusCode) {

        }

        // Auto-adds the caller of an incoming call as a friend once the caller's uid is resolved.
        // The name comes from ServerFriendHelper using the phone contact, if any, and the call's
        // peer display name, or the account id when the call id is invalid.
        @Override
        public void onCallIncoming(final int callId, final String peerUri) {
            UidManager.findUid(peerUri, new UidManager.UidListener() {
                @Override
                public void onFindSucceeded(final Map<String, String> uidMap) {
                    if (uidMap == null) {
                        return;
                    }

                    String uid = uidMap.get(peerUri);

                    String account = peerUri;
                    String accountType = MtcUser.Mtc_UserGetIdTypeX(account);
                    String accountId = MtcUser.Mtc_UserGetId(account);
                    // Contacts are searched only for phone accounts; other account types pass a
                    // null contact.
                    ContactInfo contact = "phone".equals(accountType)
                            ? ContactLookup.findContactByNumber(JApplication.instance, accountId) : null;
                    String peerName = null;
                    if (TextUtils.isEmpty(peerName)) {
                        peerName = callId != MtcConstants.INVALIDID
                                ? MtcCall.Mtc_CallGetPeerDisplayName(callId) : accountId;
                    }
                    String name = ServerFriendHelper.getFriendDisplayName(accountType, accountId, contact, peerName);

                    // skip when the peer is already an auto-added friend
                    if (existsJusAuto(uid) || TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
                        return;
                    }

                    ServerFriend friend = new ServerFriend();
                    friend.setName(name);
                    friend.setFavorite(false);
                    friend.setCallTime(System.currentTimeMillis());

                    // The friend has no uid set, so addFriend resolves it again from the URI; with
                    // no callback, failures are only logged.
                    addFriend(account, friend, null);
                }

                @Override
                public void onFindFailed(int reason, final Map<String, String> failedList) {

                }

                // Checks the friend table for this uid with a category containing "JusAuto", using
                // its own Realm that is closed in the finally block. An empty uid counts as
                // existing, so a caller whose uid was not resolved is never auto-added.
                private boolean existsJusAuto(String uid) {
                    if (!TextUtils.isEmpty(uid)) {
                        Realm r = RealmManager.getRealm();
                        boolean exists = false;
                        try {
                            exists = r.where(ServerFriend.class)
                                    .equalTo("uid", uid)
                                    .contains("category", "JusAuto").findFirst() != null;
                        } finally {
                            r.close();
                        }
                        return exists;
                    }

                    return true;
                }
            });
        }

        // Reads the dialled peer's URI through MtcString out parameters and resets the missed
        // count of the stored friend with that account.
        @Override
        public void onCallOutgoing(int callId) {
            MtcString peerName = new MtcString();
            MtcString peerUri = new MtcString();

            MtcCall.Mtc_CallGetPeerUri(callId, peerName, peerUri);
            String account = peerUri.getValue();

            Realm r = RealmManager.getRealm();
            ServerFriend friend = ServerFriendStorage.findByAccount(r, account);
            modifyFriend(friend);
            // The lookup realm is closed only after modifyFriend returns, so the friend object
            // stays usable during that call.
            r.close();
        }

        @Override
        public void onCallTalking(int callId) {

        }
    };

    /**
     * Sends new call-log entries to the call-time update and changed entries to the missed-count
     * update.
     */
    private static final CallLogManager.CallLogListener callLogListener = new CallLogManager.CallLogListener() {
        @Override
        public void onCallLogAdded(CallLog entry) {
            onCallLogEntryAdded(entry);
        }

        @Override
        public void onCallLogChanged(CallLog entry) {
            onCallLogEntryUpdated(entry);
        }
    };

    /**
     * Only the two account strings are captured, and the work is posted to the main looper so the
     * shared realm is queried on that thread.
     */
    public static void onCallLogEntryAdded(CallLog entry) {
        String accountType = entry.getAccountType();
        String accountId = entry.getAccountId();
        mainHandler.post(() -> updateCallTimeForAddedLog(accountType, accountId));
    }

    /**
     * Finds the first friend that has an account with this type and id. That friend gets the
     * markUpdated storage change and is uploaded with no callback; no match does nothing.
     */
    static void updateCallTimeForAddedLog(String accountType, String accountId) {
        ServerFriend friend = realm.where(ServerFriend.class)
                .equalTo("accountInfos.accountType", accountType)
                .equalTo("accountInfos.accountId", accountId).findFirst();
        if (friend != null) {
            Class clz = friend.getClass();
            if (ServerFriend.class == clz) {
                throw new IllegalArgumentException("should use managed ServerFriend object");
            }
            ServerFriend managedFriend = ServerFriendStorage.markUpdated(realm, friend);
            if (managedFriend != null) {
                updateFriendToServer(managedFriend, null);
            }
            Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriendCallTime done");
        }
    }

    /**
     * Posted to the main looper for the same reason as onCallLogEntryAdded.
     */
    public static void onCallLogEntryUpdated(CallLog entry) {
        String accountType = entry.getAccountType();
        String accountId = entry.getAccountId();
        mainHandler.post(() -> updateCallTimeForChangedLog(accountType, accountId));
    }

    /**
     * Same account match as the added-entry path, but increments the friend's missed count before
     * uploading it.
     */
    static void updateCallTimeForChangedLog(String accountType, String accountId) {
        ServerFriend friend = realm.where(ServerFriend.class)
                .equalTo("accountInfos.accountType", accountType)
                .equalTo("accountInfos.accountId", accountId).findFirst();
        if (friend != null) {
            Class clz = friend.getClass();
            if (ServerFriend.class == clz) {
                throw new IllegalArgumentException("should use managed ServerFriend object");
            }
            ServerFriend managedFriend = ServerFriendStorage.incrementMissedCount(realm, friend);
            if (managedFriend != null) {
                updateFriendToServer(managedFriend, null);
            }
            Logger.logInfo("ServerFriend", "ServerFriendManager.updateFriendCallTime done");
        }
    }

    /**
     * Always logs the reason; a null callback, as used by auto-adds, gets nothing more.
     */
    static void onAddFriendFailed(FriendCallback callback, int reason) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.onAddFriendFailed: " + reason);

        if (callback != null) {
            callback.onAddFailed(reason);
        }
    }

    private static void onUpdateFriendFailed(FriendCallback callback, int reason) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.onUpdateFriendFailed: " + reason);

        if (callback != null) {
            callback.onUpdateFailed(reason);
        }
    }

    /**
     * onRemoveFailed takes no argument, so the reason reaches only the log.
     */
    static void onRemoveFriendFailed(FriendCallback callback, int reason) {
        Logger.logInfo("ServerFriend", "ServerFriendManager.onRemoveFriendFailed: " + reason);

        if (callback != null) {
            callback.onRemoveFailed();
        }
    }
}

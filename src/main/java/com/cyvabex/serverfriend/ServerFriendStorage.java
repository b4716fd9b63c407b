/*
 * Static persistence layer for ServerFriend rows in Realm, which tracks each friend's sync state
 * in a status string. Local edits set "adding", "updating" or "removing", and later calls set
 * "uploaded", one of the three failed values, or delete the row. Sync progress lives in a single
 * RealmSyncEntry, and advanceSyncTime only moves it forward. Methods that take a managed friend
 * return early when it is no longer valid. The begin/commit methods cancel any open transaction on
 * a Throwable and return null, while the executeTransaction methods rely on Realm's own rollback.
 */
package com.cyvabex.serverfriend;

import com.cyvabex.cloud.lemon.MtcGroup;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.data.AccountInfo;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.RealmSyncEntry;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.pinyin.PinyinConverter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerFriendStorage {

    /**
     * Maps each failed status to its live RealmResults and includes only statuses with at least
     * one row; for example, two add_failed rows and nothing else give {add_failed: 2 rows}. It
     * returns null when nothing matches or the query throws.
     */
    static Map<String, List<ServerFriend>> getFailedFriends(Realm realm) {
        try {
            Map<String, List<ServerFriend>> failedFriendMap = new HashMap<>();
            String[] failedStatusArray = new String[]{"add_failed", "update_failed", "remove_failed"};
            for (String failedStatus : failedStatusArray) {
                RealmResults<ServerFriend> failedObjects = realm.where(ServerFriend.class).equalTo("status", failedStatus).findAll();
                if (failedObjects.size() > 0) {
                    failedFriendMap.put(failedStatus, failedObjects);
                }
            }
            return failedFriendMap.size() > 0 ? failedFriendMap : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first row with this uid, or null when none exists.
     */
    public static ServerFriend findByUid(Realm realm, String uid) {
        return realm.where(ServerFriend.class).equalTo("uid", uid).findFirst();
    }

    /**
     * Matches on the id type and the id that MtcUser extracts from the account string, checked
     * against the friend's accountInfos; returns null when no friend matches.
     */
    public static ServerFriend findByAccount(Realm realm, String account) {
        return realm.where(ServerFriend.class)
                .equalTo("accountInfos.accountType", MtcUser.Mtc_UserGetIdTypeX(account))
                .equalTo("accountInfos.accountId", MtcUser.Mtc_UserGetId(account))
                .findFirst();
    }

    /**
     * Only an exact ServerFriend instance is accepted; a subclass instance throws
     * IllegalArgumentException before anything is written. Sets sort key, status "adding", add
     * time and the JusAuto flag, then returns what realm.copyToRealm gives back, or null on any Throwable.
     */
    static ServerFriend addFriend(Realm realm, ServerFriend friend) {
        if (friend.getClass() != ServerFriend.class)
            throw new IllegalArgumentException("should use un-managed ServerFriend object");
        try {
            realm.beginTransaction();
            // The sort key is the pinyin form of the name, the same conversion updateFriend
            // applies, so both paths sort alike.
            friend.setSortKey(normalizeNumber(friend.getName()));
            friend.setStatus("adding");
            friend.setAddTime(System.currentTimeMillis());
            friend.putFlag("JusAuto", true);
            // copyToRealm returns a new managed copy while the passed object stays unmanaged, so
            // callers must use the returned instance.
            ServerFriend managedFriend = realm.copyToRealm(friend);
            realm.commitTransaction();
            return managedFriend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    /**
     * Batch form of addFriend that returns null for an empty list or any failure, otherwise the
     * managed copies. The fields are set on the unmanaged inputs before the transaction, and each
     * friend reads the clock separately, so add times can differ by a few milliseconds.
     */
    static List<ServerFriend> addFriends(Realm realm, List<ServerFriend> friends) {
        if (friends.isEmpty()) {
            return null;
        }
        for (ServerFriend friend : friends) {
            if (friend.getClass() != ServerFriend.class)
                throw new IllegalArgumentException("should use un-managed ServerFriend object(s)");
            friend.setSortKey(normalizeNumber(friend.getName()));
            friend.setStatus("adding");
            friend.setAddTime(System.currentTimeMillis());
            friend.putFlag("JusAuto", true);
        }
        try {
            realm.beginTransaction();
            List<ServerFriend> managedFriends = realm.copyToRealm(friends);
            realm.commitTransaction();
            return managedFriends;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        return null;
    }

    /**
     * Status and sync time change in one transaction, so both are committed or neither is.
     */
    static void markUploaded(Realm realm, final ServerFriend friend, final long timestamp) {
        if (!friend.isValid()) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                friend.setStatus("uploaded");
                advanceSyncTime(realm, timestamp);
            }
        });
    }

    /**
     * Friends that became invalid after the list was built are skipped inside the transaction, and
     * the rest are still marked.
     */
    static void markAddFailedAll(Realm realm, final List<ServerFriend> friends) {
        if (friends == null || friends.isEmpty()) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ServerFriend friend : friends) {
                    if (friend.isValid()) {
                        friend.setStatus("add_failed");
                    }
                }
            }
        });
    }

    static void markAddFailed(Realm realm, final ServerFriend friend) {
        if (!friend.isValid()) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                friend.setStatus("add_failed");
            }
        });
    }

    static void markUpdateFailed(Realm realm, final ServerFriend friend) {
        if (!friend.isValid()) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                friend.setStatus("update_failed");
            }
        });
    }

    /**
     * Takes a uid rather than a friend and returns null when no row has it; the returned object is
     * the managed row.
     */
    static ServerFriend markRemoving(Realm realm, String uid) {
        try {
            ServerFriend friend = realm.where(ServerFriend.class).equalTo("uid", uid).findFirst();
            if (friend == null) {
                return null;
            }
            realm.beginTransaction();
            friend.setStatus("removing");
            realm.commitTransaction();
            return friend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    /**
     * The argument order differs from ServerFriendSaveTask: updateTime comes first here and last
     * in the task constructor.
     */
    static void save(Realm realm, long updateTime, List<ServerFriend> added,
                     List<ServerFriend> changed, List<String> removedUids) {
        realm.executeTransaction(new ServerFriendSaveTask(added, changed, removedUids, updateTime));
    }

    /**
     * Removal without a server time leaves the sync entry unchanged, because 0 fails the
     * updateTime > 0 check.
     */
    static void markRemoved(Realm realm, ServerFriend friend) {
        markRemoved(realm, friend, 0L);
    }

    /**
     * Deletes the row once the server no longer holds the relation. A server update time also
     * moves the sync entry forward.
     */
    static void markRemoved(Realm realm, final ServerFriend friend, final long updateTime) {
        if (!friend.isValid()) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The row is deleted before the sync time moves; both run in one transaction, so a
                // failure in either leaves the row in place.
                friend.deleteFromRealm();
                if (updateTime > 0) {
                    advanceSyncTime(realm, updateTime);
                }
            }
        });
    }

    /**
     * Keeps the single sync entry's timestamp moving only forward; the check is strict, so stored
     * 900 with incoming 900 keeps 900. Runs inside the caller's transaction.
     */
    static void advanceSyncTime(Realm realm, long timestamp) {
        RealmSyncEntry entry = realm.where(RealmSyncEntry.class).findFirst();
        if (entry == null) {
            // The first call creates the entry, with the token from MtcGroup.Mtc_GroupGetUid and
            // the default timestamp 0, so any positive timestamp then replaces it.
            entry = realm.createObject(RealmSyncEntry.class);
            entry.setToken(MtcGroup.Mtc_GroupGetUid());
        }
        if (timestamp > entry.getTimestamp()) {
            entry.setTimestamp(timestamp);
        }
    }

    static void markRemoveFailed(Realm realm, final ServerFriend friend) {
        if (!friend.isValid()) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                friend.setStatus("remove_failed");
            }
        });
    }

    /**
     * Reads the whole category JSON, sets MissedCount to 0 and writes it back, so other category
     * keys are kept; also marks the friend updating.
     */
    static ServerFriend resetMissedCount(Realm realm, ServerFriend friend) {
        if (!friend.isValid()) {
            return null;
        }
        try {
            realm.beginTransaction();
            friend.setStatus("updating");
            JSONObject json = friend.getCategoryObject();
            try {
                json.put("MissedCount", 0);
            } catch (JSONException ignored) {
            }
            friend.setCategory(json.toString());
            realm.commitTransaction();
            return friend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    /**
     * Stamps the call time with the current clock and marks the friend updating.
     */
    static ServerFriend markUpdated(Realm realm, ServerFriend friend) {
        if (!friend.isValid()) {
            return null;
        }
        try {
            realm.beginTransaction();
            friend.setStatus("updating");
            friend.setCallTime(System.currentTimeMillis());
            realm.commitTransaction();
            return friend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    static ServerFriend incrementMissedCount(Realm realm, ServerFriend friend) {
        if (!friend.isValid()) {
            return null;
        }
        try {
            realm.beginTransaction();
            friend.setStatus("updating");
            JSONObject json = friend.getCategoryObject();
            try {
                // optInt gives 0 for a missing or non-numeric key, so the first miss stores 1; a
                // stored 4 becomes 5.
                int count = json.optInt("MissedCount");
                json.put("MissedCount", count + 1);
            } catch (JSONException ignored) {
            }
            friend.setCategory(json.toString());
            realm.commitTransaction();
            return friend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    /**
     * Unlike most methods here, this one writes through RealmManager.executeTransaction rather
     * than a caller-supplied realm.
     */
    static void addAccount(final ServerFriend friend, final AccountInfo account) {
        if (!friend.isValid()) {
            return;
        }
        RealmManager.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                friend.getAccounts().add(account);
                friend.setStatus("updating");
            }
        });
    }

    /**
     * isAdd selects either the add branch or the removal branch of JusAutoFlagTask; an invalid
     * friend is ignored.
     */
    static void setCyvaBexFlag(ServerFriend friend, boolean isAdd) {
        if (!friend.isValid()) {
            return;
        }
        RealmManager.executeTransaction(new JusAutoFlagTask(isAdd, friend));
    }

    /**
     * Renaming also recomputes the pinyin sort key, so ordering follows the new name.
     */
    static ServerFriend updateFriend(Realm realm, ServerFriend friend, String name, boolean isFavorite) {
        if (!friend.isValid()) {
            return null;
        }
        try {
            realm.beginTransaction();
            friend.setStatus("updating");
            friend.setName(name);
            friend.setSortKey(PinyinConverter.getInstance().toPinyin(name));
            friend.setFavorite(isFavorite);
            realm.commitTransaction();
            return friend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    /**
     * Returns null both for an invalid friend and when JusAuto is already set, the same value a
     * failed write returns.
     */
    static ServerFriend enableJusAuto(Realm realm, ServerFriend friend) {
        if (!friend.isValid() || friend.isFlagSet("JusAuto")) {
            return null;
        }
        try {
            realm.beginTransaction();
            friend.setStatus("updating");
            JSONObject json = friend.getCategoryObject();
            try {
                json.put("JusAuto", true);
            } catch (JSONException ignored) {
            }
            friend.setCategory(json.toString());
            realm.commitTransaction();
            return friend;
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return null;
        }
    }

    private static String normalizeNumber(String number) {
        return PinyinConverter.getInstance().toPinyin(number);
    }

}

/*
 * Keeps one FriendItem per friend uri across Realm updates, so objects held elsewhere (with their
 * driving status) survive a refresh. update copies the name, times, flags and missed count from
 * each ServerFriend, then removes uris no longer in the results. getFriends returns the named
 * items sorted for display.
 */
package com.cyvabex.jusauto.android.friend;

import android.text.TextUtils;

import com.cyvabex.data.ServerFriend;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendCache {

    private HashMap<String, FriendItem> friends = new HashMap<>();

    /**
     * Existing items are reused by uri, so fields set elsewhere, such as driving, are kept across
     * updates.
     */
    public final void update(RealmResults<ServerFriend> results) {

        Set<String> existUris = new HashSet<>();
        for (ServerFriend friend : results) {
            existUris.add(friend.getUri());
        }
        // Entries missing from the results are nulled here and then removed by removeStale at the
        // end of update.
        for (Map.Entry<String, FriendItem> entry : friends.entrySet()) {
            if (!existUris.contains(entry.getKey())) {
                entry.setValue(null);
            }
        }

        for (ServerFriend friend : results) {
            FriendItem friendItem = getOrCreate(friend.getUri());
            friendItem.name = friend.getName();
            friendItem.addTime = friend.getCategoryObject().optLong("AddTime", 0);
            friendItem.callTime = friend.getCategoryObject().optLong("CallTime", 0);
            friendItem.hasExtra = friend.getUid() != null;
            // Any MissedCount above zero marks the friend missed; a missing key counts as 0.
            friendItem.missed = friend.getCategoryObject().optInt("MissedCount", 0) > 0;
            friendItem.jusAuto = friend.isFlagSet("JusAuto");
        }

        removeStale(results);
    }

    public final List<FriendItem> getFriends() {
        List<FriendItem> list = new ArrayList<>();
        for (FriendItem friendItem : friends.values()) {
            // Items with no name are left out, such as ones created by getOrCreate for a status
            // result whose uri has no friend row.
            if (TextUtils.isEmpty(friendItem.name)) {
                continue;
            }
            list.add(friendItem);
        }
        Collections.sort(list, new Comparator<FriendItem>() {
            @Override
            public int compare(FriendItem lh, FriendItem rh) {
                // Most recent call first, then earliest add first: callTimes 5 and 9 put the 9
                // first; with equal callTimes, addTimes 1 and 3 put the 1 first. signum turns the
                // long difference into an int of -1, 0 or 1.
                int res = Long.signum(rh.callTime - lh.callTime);
                if (res == 0) {
                    res = Long.signum(lh.addTime - rh.addTime);
                }
                return res;
            }
        });
        return list;
    }

    /**
     * Creates and stores a blank item with only its uid set when the uri is unknown, so callers
     * always get an item to write into.
     */
    final FriendItem getOrCreate(String uri) {
        if (friends.containsKey(uri)) {
            return friends.get(uri);
        }
        FriendItem item = new FriendItem();
        item.uid = uri;
        friends.put(uri, item);
        return item;
    }

    /**
     * Removes every key whose uri is not among the results; for empty results, the map ends empty.
     */
    private void removeStale(RealmResults<ServerFriend> results) {
        Set<String> toRemove = new HashSet<>(friends.keySet());
        for (ServerFriend friend : results) {
            toRemove.remove(friend.getUri());
        }
        for (String uri : toRemove) {
            friends.remove(uri);
        }
    }

}

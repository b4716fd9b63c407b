package com.cyvabex.facebook;

import com.cyvabex.data.RealmLogEntry;

import io.realm.l;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsTransaction implements l.a_2 {

    final FriendsManager friendsManager;
    final JSONArray friends;

    FriendsTransaction(FriendsManager manager, JSONArray id2) {
        friendsManager = manager;
        friends = id2;
    }

    /**
     * Entries are looked up by type 5 and the friend id. A match gets its note updated; otherwise
     * a new entry is created with the id as its title. Either way the count is set to 5.
     */
    @Override
    public final void a(l realm) {
        for (int i = 0; i < friends.length(); i++) {
            String id, name;
            try {
                JSONObject f = friends.getJSONObject(i);
                id = f.getString("id");
                name = f.getString("name");
                RealmLogEntry logEntry = realm.b(RealmLogEntry.class)
                        .a("type", 5).a("id", id).e();
                if (logEntry == null) {
                    logEntry = realm.a(RealmLogEntry.class);
                    logEntry.setTitle(id);
                    logEntry.setNote(name);
                    logEntry.setCount(5);
                } else {
                    logEntry.setNote(name);
                    logEntry.setCount(5);
                }
            } catch (JSONException e) {
                // A friend missing an id or name is skipped, and the rest are still written.
                e.printStackTrace();
            }
        }
    }

}

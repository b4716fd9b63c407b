package com.cyvabex.facebook;

import com.cyvabex.data.RealmLogEntry;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsTransaction implements Realm.Transaction {

    final FriendsManager friendsManager;
    final JSONArray friends;

    FriendsTransaction(FriendsManager manager, JSONArray friendArray) {
        friendsManager = manager;
        friends = friendArray;
    }

    /**
     * Entries are looked up by type 5 and the friend id. A match gets its name updated; otherwise
     * a new entry is created with the id. Either way the type is set to 5.
     */
    @Override
    public final void execute(Realm realm) {
        for (int i = 0; i < friends.length(); i++) {
            String id, name;
            try {
                JSONObject f = friends.getJSONObject(i);
                id = f.getString("id");
                name = f.getString("name");
                RealmLogEntry logEntry = realm.where(RealmLogEntry.class)
                        .equalTo("type", 5).equalTo("id", id).findFirst();
                if (logEntry == null) {
                    logEntry = realm.createObject(RealmLogEntry.class);
                    logEntry.setId(id);
                    logEntry.setName(name);
                    logEntry.setType(5);
                } else {
                    logEntry.setName(name);
                    logEntry.setType(5);
                }
            } catch (JSONException e) {
                // A friend missing an id or name is skipped, and the rest are still written.
                e.printStackTrace();
            }
        }
    }

}

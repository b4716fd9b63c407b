/*
 * Upgrades the Realm database schema one version at a time, from the version stored on the device
 * up to the requested one. Each block handles a single step and then increments oldVersion, so the
 * next block picks up where it left off and an old database runs every later step in order. For
 * example, stored version 3 passes through the blocks for 3, 4, 5, 6, 7 and 8 and ends at 9. If
 * the steps stop short of the requested version, the method throws.
 */
package com.cyvabex.app;

import android.text.TextUtils;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Locale;

public final class AppRealmMigration implements AppMigrationProvider {

    @Override
    public final void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Classes and fields are addressed by string names here, so each name must match the
        // stored model exactly.
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 0) {
            // Step 0 to 1 keeps the existing values under the new column name id, and the two
            // added columns start with default values.
            schema.get("RealmFriend")
                    .renameField("facebookId", "id")
                    .addField("isBlock", boolean.class)
                    .addField("type", int.class);
            oldVersion++;
        }
        if (oldVersion == 1) {
            RealmObjectSchema friendSchema;
            friendSchema = schema.create("RealmBlockFriend");
            friendSchema.addField("contactId", int.class);
            friendSchema.addField("isBlock", boolean.class);
            friendSchema.addField("id", String.class);
            friendSchema.addField("type", int.class);
            friendSchema.addField("name", String.class);

            // Step 1 to 2 continues on RealmFriend: the name column must be added before the
            // transform below reads it.
            friendSchema = schema.get("RealmFriend");
            friendSchema.addField("name", String.class);
            // The transform runs once per RealmFriend row. Blocked rows are copied into
            // RealmBlockFriend before the delete query below, so their data survives it. A row not
            // already of type 5 whose id is non-empty and has no leading "+" becomes type 5: id
            // "abc" with type 0 becomes 5, while "+100" or an empty id keeps its type.
            friendSchema.transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    // Copy blocked friends into RealmBlockFriend
                    if (obj.getBoolean("isBlock")) {
                        DynamicRealmObject blockFriend = realm.createObject("RealmBlockFriend");
                        blockFriend.setInt("contactId", obj.getInt("contactId"));
                        blockFriend.setBoolean("isBlock", obj.getBoolean("isBlock"));
                        blockFriend.setString("id", obj.getString("id"));
                        blockFriend.setInt("type", obj.getInt("type"));
                        blockFriend.setString("name", obj.getString("name"));
                    }
                    if (obj.getInt("type") != 5) {
                        String idValue = obj.getString("id");
                        if (!TextUtils.isEmpty(idValue) && !idValue.startsWith("+")) {
                            obj.setInt("type", 5);
                        }
                    }
                }
            });

            // Runs after the transform, so blocked friends not marked as favorite now exist only
            // as their RealmBlockFriend copies; blocked favorites stay in RealmFriend.
            realm.where("RealmFriend")
                    .equalTo("isBlock", true)
                    .equalTo("isFavorite", false)
                    .findAll().deleteAllFromRealm();
            oldVersion++;
        }
        if (oldVersion == 2) {
            // Step 2 to 3 adds the server friend tables keyed by uid; status is required, so it
            // can never be stored as null.
            schema.create("ServerFriend")
                    .addField("uid", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("category", String.class)
                    .addField("label", String.class)
                    .addField("favorite", boolean.class)
                    .addField("sortKey", String.class)
                    .addField("status", String.class, FieldAttribute.REQUIRED)
                    .addField("accountType", String.class)
                    .addField("accountId", String.class);


            schema.create("ServerFriendInfo")
                    .addField("uid", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("imported", boolean.class)
                    .addField("updateTime", long.class);
            oldVersion++;
        }
        if (oldVersion == 3) {
            // Step 3 to 4 replaces the flat account columns on ServerFriend with a list of
            // AccountInfo objects.
            RealmObjectSchema accountInfoSchema = schema.create("AccountInfo")
                    .addField("accountId", String.class)
                    .addField("accountType", String.class);

            // Move accountId/accountType into the accountInfos list
            schema.get("ServerFriend")
                    .addRealmListField("accountInfos", accountInfoSchema)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            DynamicRealmObject accountInfo = realm.createObject("AccountInfo");
                            accountInfo.setString("accountId", obj.getString("accountId"));
                            accountInfo.setString("accountType", obj.getString("accountType"));
                            obj.getList("accountInfos")
                                    .add(accountInfo);
                        }
                    })
                    .removeField("accountId")
                    .removeField("accountType");
            oldVersion++;
        }
        if (oldVersion == 4) {
            // Step 4 to 5 creates the CallLog table with an int primary key.
            schema.create("CallLog")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("callId", String.class)
                    .addField("timestamp", long.class)
                    .addField("startTime", long.class)
                    .addField("endTime", long.class)
                    .addField("accountType", String.class)
                    .addField("accountId", String.class)
                    .addField("incoming", boolean.class)
                    .addField("state", int.class)
                    .addField("type", int.class)
                    .addField("reason", int.class)
                    .addField("name", String.class)
                    .addField("read", boolean.class);
            oldVersion++;
        }
        if (oldVersion == 5) {
            // Step 5 to 6 adds an indexed groupId column to CallLog.
            schema.get("CallLog")
                    .addField("groupId", int.class, FieldAttribute.INDEXED);
            oldVersion++;
        }
        // Steps 6 to 7 and 7 to 8 change nothing in the schema but still advance the counter, so
        // the step for version 8 is reached.
        if (oldVersion == 6) {
            oldVersion++;
        }
        if (oldVersion == 7) {
            oldVersion++;
        }
        if (oldVersion == 8) {
            // Step 8 to 9 drops two tables; the contains checks let the step pass whether or not
            // they exist in this database.
            if (schema.contains("AutoFriend")) {
                schema.remove("AutoFriend");
            }
            if (schema.contains("AutoFriendInfo")) {
                schema.remove("AutoFriendInfo");
            }
            oldVersion++;
        }
        // Fails whenever the steps above stop short of newVersion; for example, a request for
        // version 10 arrives here with oldVersion 9 and throws "Migration missing from v9 to v10".
        if (oldVersion < newVersion) {
            throw new IllegalStateException(String.format(Locale.ENGLISH,
                    "Migration missing from v%d to v%d", oldVersion, newVersion));
        }
    }
}

/*
 * Opens the current user's Realm database, naming the file after the id returned by MtcUeDb so
 * each id gets its own file, and runs transactions against it.
 */
package com.cyvabex.data;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUeDb;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;

public class RealmManager {
    /**
     * Shared static map, read and written only while holding the RealmManager class lock.
     */
    private static HashMap<String, RealmConfiguration> realmCache = new HashMap<>();

    // One configuration is built and cached per user database id.
    public static Realm getRealm() {
        String realmName = MtcUeDb.Mtc_UeDbGetId() + ".realm";
        RealmConfiguration config;
        synchronized (RealmManager.class) {
            config = realmCache.get(realmName);
            if (config == null) {
                RealmConfiguration.Builder builder = new RealmConfiguration.Builder(JApplication.instance).name(realmName);
                JApplication.instance.getRealmMigration();
                // Schema version 9 is paired with the application's migration, so any change to a
                // model's fields needs this number raised.
                config = builder.schemaVersion(9).migration(JApplication.instance.getRealmMigration()).build();
                realmCache.put(realmName, config);
            }
        }
        // Each call opens a new Realm reference, which the caller must close.
        return Realm.getInstance(config);
    }

    public static void executeTransaction(Realm.Transaction transaction) {
        Realm realm = null;
        try {
            realm = getRealm();
            // Any exception, including one thrown inside the transaction, is printed and
            // swallowed, so callers get no failure signal. The Realm is still closed in every
            // case.
            realm.executeTransaction(transaction);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}

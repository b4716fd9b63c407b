package com.cyvabex.app;

import io.realm.RealmMigration;

/**
 * Realm migration type returned by the application's getRealmMigration.
 */
public interface AppMigrationProvider extends RealmMigration {
}

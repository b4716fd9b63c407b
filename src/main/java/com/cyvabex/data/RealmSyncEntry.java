package com.cyvabex.data;

import io.realm.RealmObject;
import io.realm.ac;

/**
 * Realm model for a sync entry. a() is token, b() timestamp, c() synced. The a overloads set
 * token, timestamp or synced by argument type.
 */
public class RealmSyncEntry extends RealmObject implements ac {
    private String token;
    private long timestamp;
    private boolean synced;

    @Override
    public String a() {
        return token;
    }

    @Override
    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void a(String token) {
        this.token = token;
    }

    @Override
    public void a(boolean synced) {
        this.synced = synced;
    }

    @Override
    public long b() {
        return timestamp;
    }

    @Override
    public boolean c() {
        return synced;
    }
}

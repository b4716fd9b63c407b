/*
 * Holds plain fields with matching getters and setters and no logic of its own. There is no
 * primary key, so several stored entries may share the same token.
 */
package com.cyvabex.data;

import io.realm.RealmObject;

/**
 * Realm model for a sync entry: token, timestamp and synced.
 */
public class RealmSyncEntry extends RealmObject {
    private String token;
    private long timestamp;
    private boolean synced;

    public String getToken() {
        return token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSynced() {
        return synced;
    }
}

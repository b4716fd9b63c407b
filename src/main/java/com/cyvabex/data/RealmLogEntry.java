package com.cyvabex.data;

import io.realm.RealmObject;

/**
 * Realm model for a log entry. Type 5 entries hold a facebook friend: id is the account id and
 * name the friend's name.
 */
public class RealmLogEntry extends RealmObject {
    private int contactId;
    private String id;
    private int type;
    private String name;
    private boolean flagged;
    private boolean hidden;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}

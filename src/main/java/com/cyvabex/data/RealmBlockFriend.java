/*
 * Realm model for one block-list record: a contact id, a string id, a type, a name and a flag
 * saying whether it is blocked. Rows whose flag is false are deleted in bulk by
 * DeleteUnblockedTransaction.
 */
package com.cyvabex.data;

import io.realm.RealmObject;

public class RealmBlockFriend extends RealmObject {
    private int contactId;
    /**
     * DeleteUnblockedTransaction queries this field by the literal name "isBlock", so renaming the
     * field breaks that query.
     */
    private boolean isBlock;
    private String id;
    private int type;
    private String name;

    @Override
    public String toString() {
        return "RealmBlockFriend{" +
                "contactId=" + getContactId() +
                ", isBlock=" + isBlock() +
                ", id='" + getId() + '\'' +
                ", type=" + getType() +
                ", name='" + getName() + '\'' +
                '}';
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBlock() {
        return isBlock;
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

package com.cyvabex.data;

import io.realm.RealmObject;
import io.realm.n;

/**
 * Realm model for a block entry. Records with isBlock false are removed by
 * DeleteUnblockedTransaction.
 */
public class RealmBlockFriend extends RealmObject implements n {
    private int contactId;
    /**
     * The field name is used as a query string elsewhere, so renaming it breaks that query.
     */
    private boolean isBlock;
    private String id;
    private int type;
    private String name;

    @Override
    public String toString() {
        return "RealmBlockFriend{" +
                "contactId=" + a() +
                ", isBlock=" + b() +
                ", id='" + c() + '\'' +
                ", type=" + d() +
                ", name='" + e() + '\'' +
                '}';
    }

    @Override
    public int a() {
        return contactId;
    }

    @Override
    public void a(int contactId) {
        this.contactId = contactId;
    }

    @Override
    public void a(String id) {
        this.id = id;
    }

    /**
     * Sets isBlock. b() reads it back.
     */
    @Override
    public void a(boolean block) {
        isBlock = block;
    }

    @Override
    public void b(int type) {
        this.type = type;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public boolean b() {
        return isBlock;
    }

    @Override
    public String c() {
        return id;
    }

    @Override
    public int d() {
        return type;
    }

    @Override
    public String e() {
        return name;
    }
}

package com.cyvabex.data;

import io.realm.RealmObject;
import io.realm.s;

/**
 * Realm model for a log entry. Getters: a() is id, b() flagged, c() hidden, d() title, e() count,
 * f() note. Setters overload by type: a sets id, title or flagged; b sets count, note or hidden.
 */
public class RealmLogEntry extends RealmObject implements s {
    private int id;
    private String title;
    private int count;
    private String note;
    private boolean flagged;
    private boolean hidden;

    @Override
    public int a() {
        return id;
    }

    @Override
    public void a(int id) {
        this.id = id;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public void a(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public void b(int count) {
        this.count = count;
    }

    @Override
    public void b(String note) {
        this.note = note;
    }

    @Override
    public void b(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean b() {
        return flagged;
    }

    @Override
    public boolean c() {
        return hidden;
    }

    @Override
    public String d() {
        return title;
    }

    @Override
    public int e() {
        return count;
    }

    @Override
    public String f() {
        return note;
    }
}

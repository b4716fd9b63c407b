package com.cyvabex.data;

import io.realm.RealmObject;
import io.realm.b;

/**
 * Realm model for one account entry. a() and a(String) hold accountType; b() and b(String) hold
 * accountId.
 */
public class AccountInfo extends RealmObject implements b {
    private String accountType;
    private String accountId;

    @Override
    public String toString() {
        // Prints through the accessors rather than the fields.
        return "AccountInfo{" +
                "accountType='" + a() + '\'' +
                ", accountId='" + b() + '\'' +
                '}';
    }

    @Override
    public String a() {
        return accountType;
    }

    @Override
    public void a(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public String b() {
        return accountId;
    }

    @Override
    public void b(String accountId) {
        this.accountId = accountId;
    }
}

/*
 * Realm model that stores one linked account as a type string and an id string. ServerFriend keeps
 * a list of these and picks one by exact type match to build a user URI.
 */
package com.cyvabex.data;

import io.realm.RealmObject;

/**
 * Realm model for one account entry: accountType and accountId.
 */
public class AccountInfo extends RealmObject {
    /**
     * Compared by exact, case-sensitive string match against "phone" and "facebook" in
     * ServerFriend.
     */
    private String accountType;
    private String accountId;

    @Override
    public String toString() {
        return "AccountInfo{" +
                "accountType='" + getAccountType() + '\'' +
                ", accountId='" + getAccountId() + '\'' +
                '}';
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}

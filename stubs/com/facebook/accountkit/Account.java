/*
 * Stand-in for Facebook Account Kit's Account (SMS sign-in service): the signed-in phone number.
 */
package com.facebook.accountkit;

public final class Account {

    private final PhoneNumber phoneNumber;

    Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}

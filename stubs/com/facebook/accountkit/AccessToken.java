/*
 * Stand-in for Facebook Account Kit's AccessToken (SMS sign-in service): the token of a verified
 * phone number.
 */
package com.facebook.accountkit;

public final class AccessToken {

    final PhoneNumber phoneNumber;

    AccessToken(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

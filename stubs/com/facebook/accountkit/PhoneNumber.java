/*
 * Stand-in for Facebook Account Kit's PhoneNumber (SMS sign-in service): a country code and a
 * number, written "+<code digits><number digits>".
 */
package com.facebook.accountkit;

import java.io.Serializable;

public final class PhoneNumber implements Serializable {

    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode.replaceAll("[^0-9]", "");
        this.phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }
}

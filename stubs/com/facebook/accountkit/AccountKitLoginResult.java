/*
 * Stand-in for Facebook Account Kit's AccountKitLoginResult (SMS sign-in service): a verified
 * phone number's token, or a cancelled sign-in.
 */
package com.facebook.accountkit;

public final class AccountKitLoginResult {

    private final AccessToken accessToken;

    AccountKitLoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AccountKitError getError() {
        return null;
    }

    public boolean wasCancelled() {
        return accessToken == null;
    }
}

package com.cyvabex.util;

/**
 * The last login input, kept for the process; the login screen refills its fields from it when
 * restoreInput is set.
 */
public final class LoginCache {
    private static final LoginCache instance = new LoginCache();

    public boolean restoreInput;
    public String number;
    public String password;
    public String countryCode;

    private LoginCache() {
    }

    public static LoginCache getInstance() {
        return instance;
    }
}

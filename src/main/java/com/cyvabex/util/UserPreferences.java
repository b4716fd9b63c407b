package com.cyvabex.util;

/**
 * Launch options held for the process.
 */
public final class UserPreferences {
    private static final UserPreferences instance = new UserPreferences();

    /** Opens the login screen straight from the launch screen. */
    public boolean showLoginOnLaunch;

    private UserPreferences() {
    }

    public static UserPreferences getInstance() {
        return instance;
    }
}

/*
 * Stand-in for Facebook Account Kit's AccountKitConfiguration (SMS sign-in service): how the
 * sign-in screen is started. The stand-in screen shows nothing, so it reads none of it.
 */
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

public final class AccountKitConfiguration implements Serializable {

    private AccountKitConfiguration() {
    }

    public static class AccountKitConfigurationBuilder {

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            return this;
        }

        public AccountKitConfigurationBuilder setTheme(int theme) {
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration();
        }
    }
}

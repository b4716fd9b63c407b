/*
 * Stand-in for Facebook Account Kit (SMS sign-in service). The phone number that the person trying
 * the app verifies is the system property accountkit.phone, such as +8613800138000: the stand-in
 * AccountKitActivity answers with it, or reports the sign-in cancelled when it is not set. The
 * verified number's token becomes current, and getCurrentAccount answers its account on the main
 * thread.
 */
package com.facebook.accountkit;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.accountkit.ui.AccountKitActivity;

public final class AccountKit {

    private static AccessToken currentAccessToken;

    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data == null || !data.hasExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_LOGIN_RESULT)) {
            return null;
        }
        PhoneNumber phoneNumber = (PhoneNumber) data.getSerializableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_LOGIN_RESULT);
        if (phoneNumber == null) {
            return new AccountKitLoginResult(null);
        }
        currentAccessToken = new AccessToken(phoneNumber);
        return new AccountKitLoginResult(currentAccessToken);
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final AccessToken accessToken = currentAccessToken;
        if (accessToken == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Account(accessToken.phoneNumber));
            }
        });
    }
}

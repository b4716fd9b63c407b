/*
 * Stand-in for Facebook Account Kit's AccountKitActivity (SMS sign-in screen). It verifies no
 * SMS: it answers at once with the phone number in the system property accountkit.phone, or
 * with a cancelled sign-in when that is not set, and finishes.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    public static final String ACCOUNT_KIT_ACTIVITY_LOGIN_RESULT = "account_kit_log_in_result";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = System.getProperty("accountkit.phone");
        Intent data = new Intent();
        if (phone == null || phone.trim().isEmpty()) {
            data.putExtra(ACCOUNT_KIT_ACTIVITY_LOGIN_RESULT, (PhoneNumber) null);
            setResult(RESULT_CANCELED, data);
        } else {
            data.putExtra(ACCOUNT_KIT_ACTIVITY_LOGIN_RESULT, new PhoneNumber("", phone));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

/*
 * Drives phone-number login on top of the fields and progress helpers of BaseLoginActivity. Both
 * buttons open the client for the typed number, write a password (the typed one, or empty for
 * help) into the profile, register as an AccountManager listener and query the account.
 * onStateChanged then picks the next step from the reported state. isLoginHelp chooses between a
 * direct login and a verification path: AccountKit (request 10), a CallVerifier call, or the SMS
 * code screen (request 4). The verification paths set isRetrying or isAccountKitVerified so that
 * state 6 fetches the password, and on success the number, country code and password are cached in
 * LoginCache and saved to the private preference file.
 */
package com.cyvabex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.DiagLogger;
import com.cyvabex.util.LoginCache;
import com.cyvabex.util.Statistics;

/**
 * The activity to login with phone number.
 */
public class LoginActivity extends BaseLoginActivity implements CallVerifier.CallListener, AccountManager.StateListener {

    /**
     * These keys index the private preference file named by KEY_DIRECTORY. onCreate reads them and
     * state 16 of onStateChanged writes them.
     */
    private static final String KEY_NUMBER = "key_number";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_COUNTRY_CODE = "key_country_code";
    private static final String KEY_DIRECTORY = "login_directory";

    /**
     * Holds the number last confirmed for an SMS code, so that confirming a different number
     * resets the request counts.
     */
    private String pendingPhone;
    /**
     * Set true only by onLoginHelp. In state 3 it decides between logging in directly and starting
     * verification.
     */
    private boolean isLoginHelp = false;
    /**
     * Set after a call verification succeeds. Like isAccountKitVerified, it makes state 6 fetch
     * the password instead of opening VerifyActivity, and both are cleared when the SMS path is
     * chosen.
     */
    private boolean isRetrying = false;
    /**
     * True while callInform is re-sent from the call dialog, so the next onInformOk places the
     * call at once instead of showing the dialog again.
     */
    private boolean isCallMode = false;
    private boolean isAccountKitVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nextButton.setText(getString(ResourceIds.StringRes.Log_in));
        loginHelpView.setText(getString(ResourceIds.StringRes.Forgot_password));
        passwordField.setHint(ResourceIds.StringRes.Your_password);

        // The flag is cleared first, so the input is restored once per request. Each field takes
        // the cached value if it is non-empty. Otherwise it reads the preference (default empty)
        // and writes that back into LoginCache, so later reads come from the cache.
        if (LoginCache.getInstance().restoreInput) {
            LoginCache.getInstance().restoreInput = false;
            EditText phoneView = phoneField;
            LoginCache conf = LoginCache.getInstance();
            phoneView.setText(!TextUtils.isEmpty(conf.number) ? conf.number : (conf.number = getSharedPreferences(KEY_DIRECTORY, Context.MODE_PRIVATE).getString(KEY_NUMBER, "")));
            EditText passwordView = passwordField;
            LoginCache conf2 = LoginCache.getInstance();
            passwordView.setText(!TextUtils.isEmpty(conf2.password) ? conf2.password : (conf2.password = getSharedPreferences(KEY_DIRECTORY, Context.MODE_PRIVATE).getString(KEY_PASSWORD, "")));
            EditText countryView = countryCodeField;
            LoginCache conf3 = LoginCache.getInstance();
            countryView.setText(!TextUtils.isEmpty(conf3.countryCode) ? conf3.countryCode : (conf3.countryCode = getSharedPreferences(KEY_DIRECTORY, Context.MODE_PRIVATE).getString(KEY_COUNTRY_CODE, "")));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(ResourceIds.StringRes.Phone_number_log_in));
        }
    }

    @Override
    protected void onDestroy() {
        // Several paths add these listeners and only some remove them, so both are dropped here
        // before the activity goes away.
        AccountManager.removeListener(this);
        CallVerifier.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 is VerifyActivity, opened from state 6. Cancelling it stops the client.
        // Posting to the decor view runs the stop on a later pass of the main loop, after this
        // callback returns.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_CANCELED) {
                getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        MtcCli.Mtc_CliStop();
                    }
                });
            }
        } else if (requestCode == 10) {

            // Request 10 is the AccountKit flow started in state 3. Only a result that is not
            // cancelled, has no error and has an access token goes on to read the account.
            AccountKitLoginResult result = AccountKit.loginResultWithIntent(data);
            if (result != null && !result.wasCancelled() && result.getError() == null && result.getAccessToken() != null) {
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {

                    @Override
                    public void onSuccess(Account kit) {

                        PhoneNumber accountKitId = kit.getPhoneNumber();
                        String phone = MtcUeDb.Mtc_UeDbGetPhone();
                        // The match is on exact string text. A verified number whose text differs
                        // from the phone stored in the profile only shows the invalid-number
                        // toast.
                        if (TextUtils.equals(accountKitId.toString(), phone)) {
                            // These flags make the state 6 reported after requestClientAuthCode
                            // fetch the password instead of opening the SMS code screen.
                            isRetrying = false;
                            isAccountKitVerified = true;
                            showProgress(ResourceIds.StringRes.Logging_in);
                            AccountManager.requestClientAuthCode(0, 1, phone);
                        } else {
                            Toast.makeText(LoginActivity.this, ResourceIds.StringRes.Phone_number_is_invalid, Toast.LENGTH_LONG).show();
                        }
                    }

                });
            }

        }
    }

    // onClick()

    public void onLogin(View view) {
        // getFullPhoneNumber and readPassword return null when input is rejected, and the method
        // stops there before any client work.
        Analytics.dispatch("login", null);
        hideKeyboard(phoneField);
        hideKeyboard(passwordField);

        String phone = getFullPhoneNumber();
        if (phone == null) {
            return;
        }

        String password = readPassword();
        if (password == null) {
            return;
        }

        showProgress(ResourceIds.StringRes.Logging_in);
        AccountManager.addListener(this);
        // A missing country field stores an empty country code.
        JApplication.setCountryCode(countryCodeField == null ? "" : countryCodeField.getText().toString());
        MtcProf.Mtc_ProfSaveProvision();
        // The provision is saved both before and after openClient; the second save persists the
        // password written after the client is opened.
        LaunchActivity.openClient(1, phone);
        MtcUeDb.Mtc_UeDbSetPassword(password);
        MtcProf.Mtc_ProfSaveProvision();

        // false sends state 3 straight to AccountManager.login. The query uses the number the
        // profile holds after openClient, not the raw field text.
        isLoginHelp = false;
        AccountManager.queryAccount(1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    public void onLoginHelp(View view) {

        hideKeyboard(phoneField);
        hideKeyboard(passwordField);

        String phone = getFullPhoneNumber();
        if (phone == null) {
            return;
        }

        // The throttle is checked before the client is opened, so a refused request changes
        // nothing and only shows the dialog.
        if (!AccountManager.canRequestAuthCode()) {
            showTooFrequentDialog();
            return;
        }

        showProgress(ResourceIds.StringRes.Wait_for_a_moment_please);
        AccountManager.addListener(this);
        LaunchActivity.openClient(1, phone);
        // No password is read in the help flow. The profile password is set to empty, and state 6
        // later obtains one through fetchPassword once a verification path has set its flag.
        MtcUeDb.Mtc_UeDbSetPassword("");
        MtcProf.Mtc_ProfSaveProvision();

        isLoginHelp = true;
        AccountManager.queryAccount(1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    /**
     * Accepts 4 to 16 characters inclusive. For example "123" (3) or a 17-character entry shows
     * the toast and returns null.
     */
    private String readPassword() {
        String password = passwordField.getText().toString();
        if (password.length() < 4 || password.length() > 16) {
            Toast.makeText(this, ResourceIds.StringRes.Please_enter_digit_password, Toast.LENGTH_LONG).show();
            return null;
        }
        return password;
    }

    // AccountManager.StateListener.

    @Override
    public void onStateChanged(int state, int cause) {
        // Single entry point for AccountManager state reports; each branch either shows a dialog,
        // advances the login or verification flow, or finishes login.
        switch (state) {
            case 3: {
                if (cause == 1) {
                    // The number has no account yet: offer to sign up.
                    hideProgress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(ResourceIds.StringRes.The_phone_number_did_not_sign_up));
                    builder.setMessage(countryCodeField.getText().toString() + " " + phoneField.getText().toString() + " " + getString(ResourceIds.StringRes.The_phone_number_did_not_sign_up_description));
                    builder.setPositiveButton(getString(ResourceIds.StringRes.Sign_up), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is removed before SignupActivity opens as request 2,
                            // which onActivityResult does not handle, so states raised meanwhile
                            // are not acted on here.
                            AccountManager.removeListener(LoginActivity.this);
                            Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, 2);
                        }

                    });
                    builder.setNegativeButton(ResourceIds.StringRes.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideProgress();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                }
                // For state 3 with any other cause, a normal login proceeds at once. Help first
                // tries AccountKit when a country code is present, then call verification if the
                // network is up, and otherwise the SMS confirmation dialog.
                if (!isLoginHelp) {
                    AccountManager.login(1);
                    break;
                }
                if (hasCountryCode()) {
                    startAccountKit(this, 10);
                    break;
                }
                if (CallVerifier.isNetworkAvailable()) {
                    // isCallMode is false for this first inform, so onInformOk offers the Call/SMS
                    // choice instead of calling directly.
                    isCallMode = false;
                    CallVerifier.addListener(this);
                    CallVerifier.callInform();
                    break;
                }
                hideProgress();
                showPhoneConfirmDialog();
                break;
            }
            case 4:
            case 7:
            case 10:
            case 15:
            case 19: {
                // For these three causes a re-query is tried first. Any result other than ZFAILED
                // means a retry is under way, so no dialog is shown yet. A failed retry, or any
                // other cause, falls through to the error dialog.
                if ((cause == -1002 || cause == 6 || cause == 0xe10b) && AccountManager.retryQueryAccount() != MtcConstants.ZFAILED) {
                    break;
                }
                hideProgress();
                String message = getString(ResourceIds.StringRes.Please_check_the_network_and_try_again);
                // Net type -2 keeps the network message. Otherwise the cause picks the text, and
                // cause 5 shows its own dialog and returns so the generic failure dialog is
                // skipped.
                if (AccountManager.getNetType() != -2) {
                    switch (cause) {
                        case 2:
                            message = getString(ResourceIds.StringRes.Incorrect_verification_code);
                            break;
                        case 3:
                        case 4:
                            message = getString(ResourceIds.StringRes.Verification_code_expired_description);
                            break;
                        case 5:
                            showServiceUnavailableDialog();
                            return;
                        case 57603:
                            message = getString(ResourceIds.StringRes.Password_error_description);
                            break;
                        case -1002:
                        case 0xe106:
                        case 0xe10b:
                            // The diagnostic line joins cause, last error and current state, and
                            // then falls through to the default message.
                            String diagInfo = MtcUtil.Mtc_GetLastError() + AccountManager.getState();
                            DiagLogger.writeDiagLog(0, "login_fail:" + cause + diagInfo);
                            // fall through
                        default:
                            // The code-bearing message is used unless the state is 16. For
                            // example, cause 42 in state 8 gives the service-unavailable text
                            // followed by " (code:42)".
                            if (AccountManager.getState() != 16) {
                                message = getString(ResourceIds.StringRes.Service_temporarily_unavailable) + " (code:" + cause + ")";
                            }
                            break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ResourceIds.StringRes.Log_in_failed);
                builder.setMessage(message);
                builder.setPositiveButton(ResourceIds.StringRes.OK, null);
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                break;
            }
            case 6:
                // A verified path fetches the password with the current auth code. Otherwise the
                // listener is removed and the SMS code screen opens as request 4, whose cancel
                // stops the client.
                if (isAccountKitVerified) {
                    AccountManager.fetchPassword(AccountManager.getAuthCode(), 1, MtcUeDb.Mtc_UeDbGetPhone());
                } else if (isRetrying) {
                    AccountManager.fetchPassword(AccountManager.getAuthCode(), 1, MtcUeDb.Mtc_UeDbGetPhone());
                } else {
                    AccountManager.removeListener(this);
                    startActivityForResult(new Intent(this, VerifyActivity.class), 4);
                    hideProgress();
                }
                break;
            case 8:
            case 14:
                showProgress(ResourceIds.StringRes.Logging_in);
                break;
            case 9:
                // The listener is removed before logging in and finishing, so later states from
                // this login are not handled here.
                AccountManager.removeListener(this);
                AccountManager.login(1);
                LaunchActivity.finishLogin(this);
                break;
            case 16:
                Analytics.dispatch("login_ok", null);
                // Each value is cached and then written with apply, which queues the preference
                // write instead of blocking. The password is read back from the field through
                // readPassword, so its 4–16 length rule applies again.
                LoginCache.getInstance().countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
                getSharedPreferences(KEY_DIRECTORY, Context.MODE_PRIVATE).edit().putString(KEY_COUNTRY_CODE, LoginCache.getInstance().countryCode).apply();
                LoginCache.getInstance().number = getPhoneDigits();
                getSharedPreferences(KEY_DIRECTORY, Context.MODE_PRIVATE).edit().putString(KEY_NUMBER, LoginCache.getInstance().number).apply();
                LoginCache.getInstance().password = readPassword();
                getSharedPreferences(KEY_DIRECTORY, Context.MODE_PRIVATE).edit().putString(KEY_PASSWORD, LoginCache.getInstance().password).apply();

                // The activation event is recorded through recordOnce, then the listener is
                // dropped before finishing and notifying the application.
                Statistics.recordOnce(this, "user_activate");
                AccountManager.removeListener(this);
                LaunchActivity.finishLogin(this);
                JApplication.instance.onLoggedIn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged(int reason) {

    }

    /**
     * OK only closes the dialog. The negative button switches to the SMS path.
     */
    private void showVerifyFailedDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.StringRes.Verify_number_failed);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.StringRes.OK, null);
        builder.setNegativeButton(getString(ResourceIds.StringRes.Verify_via_sms), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPhoneConfirmDialog();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showPhoneConfirmDialog() {
        // The number is shown as the country code, a space, then the phone text.
        String number = countryCodeField.getText().toString() + ' ' + phoneField.getText().toString();
        String description = getString(ResourceIds.StringRes.Phone_number_login_confirm_description, number);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(ResourceIds.StringRes.Phone_number_verification)
                .setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showProgress(ResourceIds.StringRes.Receiving_verification_code);
                        final String number = getFullPhoneNumber();
                        // Request counts are reset only when an earlier number exists and differs,
                        // so re-confirming the same number keeps them. Both flags are cleared so
                        // the coming state 6 opens the SMS code screen.
                        if (!TextUtils.isEmpty(pendingPhone)) {
                            if (!TextUtils.equals(number, pendingPhone)) {
                                AccountManager.resetRequestCounts();
                            }
                        }
                        pendingPhone = number;
                        isRetrying = false;
                        isAccountKitVerified = false;
                        AccountManager.requestAuthCode("sms");
                    }
                }).setNegativeButton(getString(ResourceIds.StringRes.Change_number), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phoneField.requestFocus();
                    }
                });
        builder.setMessage(description);
        builder.show();
    }

    // CallVerifier.CallListener

    @Override
    public void onInformOk() {

        // In call mode the inform was a re-send after a timeout, so the verified number is called
        // and receipt checking starts immediately.
        if (isCallMode) {
            CallManager.placeCall(CallVerifier.getVerifiedNumber());
            CallVerifier.callCheckReceive();
        } else {
            hideProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(ResourceIds.StringRes.Phone_number_verification)
                    .setPositiveButton(
                            getString(ResourceIds.StringRes.Call),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress(ResourceIds.StringRes.Hanging_on);
                                    // A timed-out inform is sent again with isCallMode set, so the
                                    // next onInformOk places the call. Otherwise the call goes out
                                    // now.
                                    if (CallVerifier.isCallInformTimedOut()) {
                                        isCallMode = true;
                                        CallVerifier.callInform();
                                    } else {
                                        CallManager.placeCall(CallVerifier.getVerifiedNumber());
                                        CallVerifier.callCheckReceive();
                                    }
                                }
                            }).setNegativeButton(ResourceIds.StringRes.Verify_call_via_sms, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showPhoneConfirmDialog();
                                }
                            }).setNeutralButton(ResourceIds.StringRes.Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
            builder.setMessage(getString(ResourceIds.StringRes.Call_verify_content_description));
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onInformFailed(int status) {

        hideProgress();

        // In call mode, statuses 0x1a5 and 0x1a6 drop to the SMS path and unregister. Any other
        // status shows the failure dialog with the listener still registered. Outside call mode
        // every failure goes to the SMS path.
        if (isCallMode) {
            switch (status) {
                case 0x1a5:
                case 0x1a6:
                    CallVerifier.removeListener(this);
                    showPhoneConfirmDialog();
                    break;
                default:
                    showVerifyFailedDialog(CallVerifier.getVerifyFailedMessage(status));
                    break;
            }
        } else {
            CallVerifier.removeListener(this);
            showPhoneConfirmDialog();
        }
    }

    @Override
    public void onReceiveOk() {
        // Listeners are swapped from CallVerifier back to AccountManager. isRetrying makes the
        // state 6 after requestClientAuthCode fetch the password.
        CallVerifier.removeListener(this);
        AccountManager.addListener(this);
        isRetrying = true;
        isAccountKitVerified = false;
        showProgress(ResourceIds.StringRes.Logging_in);
        AccountManager.requestClientAuthCode(0, 1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    @Override
    public void onReceiveFailed(int status) {
        // The failure message is built with the number as shown in the fields, country code and
        // phone separated by a space.
        hideProgress();
        showVerifyFailedDialog(CallVerifier.getCallFailedMessage(status, countryCodeField.getText().toString() + " " + phoneField.getText().toString()));
    }
}

/*
 * Runs the phone-number sign-up screen. Tapping sign up checks the password, opens the client for
 * the number, stores the password and queries the account. The flow then moves forward through
 * AccountManager state callbacks in onStateChanged. Depending on the branch, the number is
 * confirmed by an SMS code, Account Kit or a verification call, and the account is then created
 * with the auth code and logged in automatically. The flags phoneVerified, isChinaNumber and
 * callVerifying are shared across these callbacks. The AccountManager listener is removed before
 * each hand-off to another activity and added back when call verification succeeds.
 */
package com.cyvabex.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.util.Statistics;

/**
 * Receives both AccountManager state changes and CallVerifier results, so the order in which
 * listeners are added and removed decides which callbacks this screen handles.
 */
public class SignupActivity extends BaseLoginActivity implements CallVerifier.CallListener, AccountManager.StateListener {
    /**
     * Number of the most recent SMS code request; it lets showSmsVerifyDialog tell when the user
     * switched numbers.
     */
    private String lastPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared login layout from the base class and relabels it for sign-up; the help
        // link is hidden.
        nextButton.setText(getString(ResourceIds.StringRes.Sign_up));
        loginHelpView.setVisibility(View.INVISIBLE);
        loginHelpView.setText(getString(ResourceIds.StringRes.Encounter_a_problem));
        passwordField.setHint(ResourceIds.StringRes.Set_digit_password);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(ResourceIds.StringRes.Phone_number_sign_up));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both sources so later callbacks do not reach a destroyed activity.
        AccountManager.removeListener(this);
        CallVerifier.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code passed to startAccountKit in the state-3 branch of
        // onStateChanged.
        if (requestCode == 11) {
            AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
            // A cancelled, failed or token-less result returns silently and nothing is requested.
            if (loginResult == null || loginResult.wasCancelled() || loginResult.getError() != null) return;
            if (loginResult.getAccessToken() == null) return;

            AccountKit.getCurrentAccount(new AccountKitCallback() {
                @Override
                public void onSuccess(Object result) {

                    PhoneNumber phoneNumber = ((Account) result).getPhoneNumber();
                    String phone = MtcUeDb.Mtc_UeDbGetPhone();
                    // Only an exact string match between the Account Kit number and the number
                    // stored in MtcUeDb counts as verified.
                    if (TextUtils.equals(phoneNumber.toString(), phone)) {
                        // Valid login.
                        showProgress(ResourceIds.StringRes.Signing_up);
                        phoneVerified = true;
                        // Setting phoneVerified first makes the later state-6 callback create the
                        // account directly instead of opening VerifyActivity.
                        AccountManager.requestClientAuthCode(2, 1, phone);
                    } else {
                        Toast.makeText(SignupActivity.this, ResourceIds.StringRes.Phone_number_is_invalid, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void onLogin(View view) {
        Analytics.dispatch("sign_up", null);
        hideKeyboard(phoneField);
        hideKeyboard(passwordField);
        String phone = getFullPhoneNumber();
        if (phone == null) {
            return;
        }
        String password = passwordField.getText().toString();
        // Length must be 4 to 16 inclusive; "123" is rejected while "1234" passes.
        if (password.length() < 4 || password.length() > 16) {
            Toast.makeText(this, ResourceIds.StringRes.Please_set_digit_password, Toast.LENGTH_LONG).show();
            // Nulling the password skips the whole sign-up block below after the toast.
            password = null;
        }
        if (password != null) {
            // Only the exact country-code text "+86" marks a China number; this flag later selects
            // SMS verification.
            isChinaNumber = TextUtils.equals(countryCodeField.getText().toString(), "+86");
            // The request-rate limit is checked only for China numbers; other numbers always
            // proceed.
            if (isChinaNumber && !AccountManager.canRequestAuthCode()) {
                showTooFrequentDialog();
            } else {
                showProgress(ResourceIds.StringRes.Signing_up);
                // The listener is added before queryAccount so the states that call produces reach
                // onStateChanged.
                AccountManager.addListener(this);
                // openClient runs first because queryAccount reads the phone back from MtcUeDb;
                // the password is stored and the provision saved before the query.
                LaunchActivity.openClient(1, phone);
                MtcUeDb.Mtc_UeDbSetPassword(password);
                MtcProf.Mtc_ProfSaveProvision();
                AccountManager.queryAccount(1, MtcUeDb.Mtc_UeDbGetPhone());
            }
        }
    }

    public void onLoginHelp(View view) {
    }

    @Override
    public void onStateChanged(int state, final int subState) {
        // State codes not listed here are ignored.
        switch (state) {
            case 2:
            case 5:
            case 11:
                showProgress(ResourceIds.StringRes.Signing_up);
                break;
            case 3:
                // With subState 0 the number already has an account, and the dialog offers to log
                // in instead.
                if (subState == 0) {
                    hideProgress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(ResourceIds.StringRes.The_phone_number_have_signed_up));
                    builder.setMessage(countryCodeField.getText().toString() + " " + phoneField.getText().toString() + " " + getString(ResourceIds.StringRes.The_phone_number_have_signed_up_description));
                    builder.setPositiveButton(getString(ResourceIds.StringRes.Log_in), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is dropped before LoginActivity opens, so this screen
                            // stops reacting to account states.
                            AccountManager.removeListener(SignupActivity.this);
                            Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, 3);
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
                } else if (hasCountryCode() && JApplication.instance.getChannelType() == JApplication.CHANNEL_CALL) {
                    startAccountKit(this, 11);
                } else {
                    hideProgress();
                    // China numbers go to the SMS dialog; other numbers get a confirmation that
                    // requests the client auth code straight away.
                    if (isChinaNumber) {
                        showSmsVerifyDialog();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(ResourceIds.StringRes.Phone_number_confirmation)
                            .setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress(ResourceIds.StringRes.Signing_up);
                                    AccountManager.requestClientAuthCode(2, 1, MtcUeDb.Mtc_UeDbGetPhone());
                                }
                            })
                            .setNegativeButton(getString(ResourceIds.StringRes.Change_number), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    phoneField.requestFocus();
                                }
                            });
                        String phoneNumber = countryCodeField.getText().toString() + " " + phoneField.getText().toString();
                        builder.setMessage(getString(ResourceIds.StringRes.Phone_number_signup_confirm_description, phoneNumber));
                        builder.show();
                    }
                }
                break;
            case 6:
                // For a China number whose phone is not yet verified, code entry moves to
                // VerifyActivity (request code 4). Otherwise the account is created from the auth
                // code, stored phone and stored password.
                if (isChinaNumber && !phoneVerified) {
                    AccountManager.removeListener(this);
                    startActivityForResult(new Intent(this, VerifyActivity.class), 4);
                    hideProgress();
                } else {
                    AccountManager.createWithAuthCode(AccountManager.getAuthCode(), 1, MtcUeDb.Mtc_UeDbGetPhone(), MtcUeDb.Mtc_UeDbGetPassword());
                }
                break;
            case 12:
                // Success path: the activation statistic is recorded once, and the listener is
                // removed before login(1), so login's own states are not handled as sign-up
                // states.
                Analytics.dispatch("sign_up_ok", null);
                Statistics.recordOnce(this, "user_activate");
                AccountManager.removeListener(this);
                // Auto login after sign up successfully.
                AccountManager.login(1);
                LaunchActivity.finishLogin(this);
                break;
            case 4:
            case 7:
            case 13:
                // Login failed, try again.
                if (subState == -1002 || subState == 6 || subState == 57611) {
                    if (AccountManager.retryQueryAccount() != MtcConstants.ZFAILED) break;
                }
                // Login and sign up failed.
                hideProgress();
                // A net type of -2 gets a network message. Otherwise the last error and current
                // state are appended to the feedback text.
                if (AccountManager.getNetType() == -2) {
                    showSignUpError(getString(ResourceIds.StringRes.Please_check_the_network_and_try_again));
                } else {
                    String info = MtcUtil.Mtc_GetLastError() + AccountManager.getState();
                    FeedbackActivity.toNativeText("signup_fail" + subState + info);
                    if (subState == 5) {
                        showServiceUnavailableDialog();
                    } else {
                        // The code is shown to the user, for example "(code:42)" when subState is
                        // 42.
                        showSignUpError(getString(ResourceIds.StringRes.Service_temporarily_unavailable) + " (code:" + subState + ")");
                    }
                }
                break;
        }
    }

    @Override
    public void onNetworkChanged(int netType) {
    }

    /**
     * Error dialog that can be closed only with its OK button, since touches outside are ignored.
     */
    private void showSignUpError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.StringRes.Sign_up_failed);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(ResourceIds.StringRes.OK, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same dialog style as showSignUpError, with an extra button that falls back to SMS
     * verification.
     */
    private void showVerifyError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.StringRes.Verify_number_failed);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(ResourceIds.StringRes.OK, null);
        builder.setNegativeButton(getString(ResourceIds.StringRes.Verify_via_sms), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSmsVerifyDialog();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Package-private so code outside this class can open the SMS dialog too; the change-number
     * button uses RetryClickListener.
     */
    void showSmsVerifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(ResourceIds.StringRes.Phone_number_verification)
            .setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgress(ResourceIds.StringRes.Receiving_verification_code);
                    String phone = getFullPhoneNumber();
                    // Counts are reset only when an earlier non-empty number differs from the
                    // current one. The first request, or a repeat for the same number, keeps them.
                    if (!TextUtils.isEmpty(lastPhoneNumber) && !TextUtils.equals(phone, lastPhoneNumber)) {
                        AccountManager.resetRequestCounts();
                    }
                    lastPhoneNumber = phone;
                    // Cleared so that the state-6 callback after this SMS request sends China
                    // numbers to VerifyActivity.
                    phoneVerified = false;
                    AccountManager.requestAuthCode("sms");
                }
            })
            .setNegativeButton(getString(ResourceIds.StringRes.Change_number), RetryClickListener.create(this));
        String phoneNumber = countryCodeField.getText().toString() + " " + phoneField.getText().toString();
        builder.setMessage(getString(ResourceIds.StringRes.Phone_number_login_confirm_description, phoneNumber));
        builder.show();
    }

    /**
     * Set only by the Account Kit and call-verification success paths, and cleared when an SMS
     * code is requested.
     */
    private boolean phoneVerified = false;
    private boolean isChinaNumber;

    /**
     * True once the user asked to call after the inform had timed out. The next onInformOk then
     * places the call at once instead of showing the dialog again.
     */
    private boolean callVerifying = false;

    /**
     * On the first inform the user picks call, SMS or cancel. Choosing call re-informs if the
     * earlier inform timed out; otherwise it dials the verified number and schedules the receive
     * check.
     */
    @Override
    public void onInformOk() {
        if (callVerifying) {
            CallManager.placeCall(CallVerifier.getVerifiedNumber());
            CallVerifier.scheduleCheckReceive();
        } else {
            hideProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(ResourceIds.StringRes.Phone_number_verification)
                .setPositiveButton(getString(ResourceIds.StringRes.Call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(ResourceIds.StringRes.Hanging_on);
                        if (CallVerifier.isCallInformTimedOut()) {
                            callVerifying = true;
                            CallVerifier.callInform();
                        } else {
                            CallManager.placeCall(CallVerifier.getVerifiedNumber());
                            CallVerifier.scheduleCheckReceive();
                        }
                    }
                })
                .setNegativeButton(ResourceIds.StringRes.Verify_call_via_sms, DismissClickListener.create(this))
                .setNeutralButton(ResourceIds.StringRes.Cancel, null);
            builder.setMessage(getString(ResourceIds.StringRes.Call_verify_content_description));
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onInformFailed(int errorCode) {
        hideProgress();
        if (callVerifying) {
            if (errorCode == 421 || errorCode == 422) {
                CallVerifier.removeListener(this);
                showSmsVerifyDialog();
            } else {
                // Call inform failed, can not call verify.
                showVerifyError(CallVerifier.getVerifyFailedMessage(errorCode));
            }
        } else {
            CallVerifier.removeListener(this);
            showSmsVerifyDialog();
        }
    }

    @Override
    public void onReceiveOk() {
        CallVerifier.removeListener(this);
        // Phone number verified.
        AccountManager.addListener(this);
        showProgress(ResourceIds.StringRes.Signing_up);
        phoneVerified = true;
        AccountManager.requestClientAuthCode(2, 1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    @Override
    public void onReceiveFailed(int errorCode) {
        hideProgress();
        String phoneNumber = countryCodeField.getText().toString() + " " + phoneField.getText().toString();
        showVerifyError(CallVerifier.getCallFailedMessage(errorCode, phoneNumber));
    }
}

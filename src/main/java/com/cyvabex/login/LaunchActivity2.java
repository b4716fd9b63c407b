/*
 * Adds Facebook login to the entry screen and drives the account setup that follows it. onFacebook
 * starts the SDK login, whose result comes back through onActivityResult to the callback manager.
 * On success, FacebookProfileCallback fetches the profile, opens the client and registers this
 * activity as an AccountManager listener. From then on, onStateChanged moves step by step: it
 * requests an auth code after the account query, uses that code to fetch the password or create
 * the account, then opens MainActivity. loginStep chooses between those branches, and
 * progressDialog is shared with the callback class.
 */
package com.cyvabex.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.MomentCatcherRegistry;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.launcher.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.Statistics;

import java.util.Arrays;

public class LaunchActivity2 extends LaunchActivity implements
        AccountManager.StateListener {

    private CallbackManager facebookCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.setStatusBarColor(this,getResources().
                getColor(android.R.color.transparent));
        ((Button) findViewById(R.id.btn_login)).setBackgroundDrawable(Theme.
                createLoginButtonBackground());
        ((Button) findViewById(R.id.btn_signup)).setBackgroundDrawable(Theme.
                createElevatedButtonBackground());
        final View logo = findViewById(R.id.logo);
        final View buttonPanel = findViewById(R.id.buttonPanel);
        // After 50 ms the button panel is shown. Over 350 ms with deceleration, the logo moves up
        // by 100 times the density in pixels (200 px at density 2) while the panel scales from
        // zero to full size.
        logo.postDelayed(new Runnable() {
            @Override
            public final void run() {
                buttonPanel.setVisibility(View.VISIBLE);
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(logo,
                        "translationY", 0, -100 * AndroidUtils.getDensity(LaunchActivity2.this));
                ObjectAnimator oaX = ObjectAnimator.ofFloat(buttonPanel, "scaleX", 0, 1);
                ObjectAnimator oaY = ObjectAnimator.ofFloat(buttonPanel, "scaleY", 0, 1);
                AnimatorSet animSet = new AnimatorSet();
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(350);
                animSet.playTogether(oa1,oaX, oaY);
                animSet.start();
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog and stops receiving account state changes before the activity
        // goes away.
        dismissLoginProgress();
        AccountManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager sees each result first. Only results it does not consume
        // reach LaunchActivity's login and signup handling.
        if (facebookCallbackManager != null &&
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLogin(View view) {
        // Stops receiving account state changes before leaving for the login screen; onSignup does
        // the same.
        AccountManager.removeListener(this);
        super.onLogin(view);
    }

    @Override
    public void onSignup(View view) {
        AccountManager.removeListener(this);
        super.onSignup(view);
    }

    public void onFacebook(View view) {
        // Nothing happens when the app reports the SDK as unsupported.
        if (!JApplication.instance.getAppBase().getSdkSupported())
            return;

        // The callback manager and its callback are created once per activity instance, so
        // repeated taps do not register more callbacks.
        if (facebookCallbackManager == null) {
            facebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(facebookCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public final void onSuccess(LoginResult loginResult) {
                            // The profile request runs asynchronously with the current access
                            // token and continues in FacebookProfileCallback.
                            showLoginProgress();
                            Utility.getGraphMeRequestWithCacheAsync(AccessToken.getCurrentAccessToken().getToken(),
                                    new FacebookProfileCallback(LaunchActivity2.this));
                        }

                        @Override
                        public final void onCancel() {
                            Toast.makeText(
                                    LaunchActivity2.this,
                                    getString(R.string.Login_canceled_format,
                                            getString(R.string.Facebook)), Toast.LENGTH_LONG)
                            .show();
                        }

                        @Override
                        public final void onError(FacebookException error) {
                            Toast.makeText(
                                    LaunchActivity2.this,
                                    getString(R.string.Login_failed_format,
                                            getString(R.string.Facebook)), Toast.LENGTH_LONG)
                            .show();
                        }
                    });
        }

        // Requests read permissions for the public profile, friends and email; the outcome arrives
        // through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "user_friends", "email"));
    }

    // AccountManager.StateListener implementation
    private int loginStep;

    @Override
    public final void onNetworkChanged(int isReachable) {
        // Ignore
    }

    @Override
    public final void onStateChanged(int state, int retCode) {
        // States 2, 5, 8 and 11 only show the progress dialog.
        switch (state) {
            case 2:
            case 5:
            case 8:
            case 11:
                showLoginProgress();
                break;

            case 3:
                // Step 0 is chosen when the query returned 0, and step 2 otherwise. The step goes
                // out with the auth code request and decides the branch taken in state 6.
                loginStep = retCode == 0 ? 0 : 2;
                AccountManager.requestClientAuthCode(
                        loginStep,
                        5,
                        MtcUeDb.Mtc_UeDbGetFacebook());
                break;

            case 6:
                String authCode = AccountManager.getAuthCode();
                // Step 0 fetches the password for the Facebook id with the auth code. Step 2 first
                // stores the device id as the password and saves the provision, then creates the
                // account with that same password.
                if (loginStep == 0)
                    AccountManager.fetchPassword(
                            authCode,
                            5,
                            MtcUeDb.Mtc_UeDbGetFacebook());
                else {
                    String password = AccountManager.getDeviceId();
                    MtcUeDb.Mtc_UeDbSetPassword(password);
                    MtcProf.Mtc_ProfSaveProvision();
                    AccountManager.createWithAuthCode(
                            authCode,
                            5,
                            MtcUeDb.Mtc_UeDbGetFacebook(),
                            password);
                }
                break;

            case 9:
            case 12:
                // The listener is removed before login, so later state changes no longer reach
                // this screen. Then the signed-in user is recorded and MainActivity opens with
                // clear-top, ending this screen.
                Statistics.recordOnce(this, "user_activate");
                AccountManager.removeListener(this);
                AccountManager.login(1);
                AccountManager.setLoginedUser(MtcProf.Mtc_ProfGetCurUser());
                AccountManager.saveAnonymousUser(AccountManager.isAnonymousAccount());
                MomentCatcherRegistry.sCatcher.recordManualLogin(2);
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_new_instance", true);
                startActivity(intent);
                finish();
                break;

            case 4:
            case 7:
            case 10:
            case 13:
                // For these return codes the account query is retried first.
                if ((retCode == -1002
                        || retCode == 6)
                        && AccountManager.retryQueryAccount() != MtcConstants.ZFAILED)
                    break;

                // Reaching here means no retry started. A retry started for codes -1002 or 6 keeps
                // the progress dialog showing and waits for the next state.
                dismissLoginProgress();

                // A net type of -2 shows only the network message. Any other failure is first
                // passed to FeedbackActivity.toNativeText as "login_failed_with_facebook", then
                // the code, the last error and the account state, e.g.
                // "login_failed_with_facebook7…".
                if (AccountManager.getNetType() == -2) {
                    showLoginError(getString(R.string.Please_check_the_network_and_try_again));
                } else {
                    String err = MtcUtil.Mtc_GetLastError() +
                            AccountManager.getState();
                    FeedbackActivity.toNativeText(
                            "login_failed_with_facebook" +
                                    String.valueOf(retCode) + err);

                    // Code 5 opens a service-unavailable dialog. When no auth code may be
                    // requested yet, the message adds the retry wait as a plural, such as "1
                    // minute" or "5 minutes". Its Feedback button opens FeedbackActivity with
                    // login step 4.
                    if (retCode == 5) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setTitle(R.string.Service_unavailable);
                        if (AccountManager.canRequestAuthCode())
                            builder.setMessage(R.string.Service_unavailable_description);
                        else {
                            int minutes = AccountManager.getRetryMinutes();
                            builder.setMessage(getString(
                                    R.string.Service_unavailable_description_format,
                                    getResources().getQuantityString(
                                            R.plurals.minute_format,
                                            minutes,
                                            String.valueOf(minutes))));
                        }
                        builder.setNegativeButton(R.string.Feedback, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LaunchActivity2.this, FeedbackActivity.class);
                                intent.putExtra("extra_login_step", 4);
                                startActivity(intent);
                            }
                        });
                        builder.setPositiveButton(R.string.OK,null);
                        android.support.v7.app.AlertDialog dlg = builder.create();
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.show();
                    } else {
                        // Example: retCode 7 shows the message followed by " (code:7)".
                        showLoginError(getString(R.string.Service_temporarily_unavailable) + " (code:" + retCode + ")");
                    }
                }
                break;
        }
    }

    private void showLoginProgress() {
        // A new dialog is made only when none exists or the old one is hidden, so repeated
        // progress states do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this,
                    null,
                    getString(R.string.Logging_in_format, getString(R.string.Facebook)),
                    true);
        }
    }

    /**
     * Package-private so FacebookProfileCallback can close the dialog. The field is reset to null,
     * so repeated calls do nothing.
     */
    final void dismissLoginProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showLoginError(String msg) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.Log_in_failed);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK, null);
        builder.create().show();
    }

    /**
     * Set by showLoginProgress and cleared by dismissLoginProgress.
     */
    private ProgressDialog progressDialog;
}

/*
 * Runs the Facebook login half of binding an account. A bind call writes the tried-bind marker and
 * starts a read-permission login. On success it shows a progress dialog and requests the user's
 * Graph "me" data, which ProfileCallback and then AuthCallback finish, sharing this object's
 * package-private fields. The host must forward onActivityResult through handleActivityResult, or
 * the login callback never fires.
 */
package com.cyvabex.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ProfileTracker;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.res.R;

import java.util.Arrays;

public final class FacebookBinder extends FacebookBindHelper {

    private String fbId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String fullName;

    /**
     * Used by the callbacks for toasts, the progress dialog and bringing MainActivity forward.
     */
    Activity activity;
    /**
     * Set only by onBindStart and never cleared here; the callbacks read it to decide whether to
     * bring MainActivity to the front.
     */
    boolean bindPending;
    private CallbackManager callbackManager;
    /**
     * Set and cleared by AuthCallback while it waits for a profile to load.
     */
    ProfileTracker profileTracker;
    private ProgressDialog progressDialog;

    public FacebookBinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when the SDK is unsupported or no login has been started yet, because
        // callbackManager stays null until ensureLoginManager runs.
        return JApplication.instance.getAppBase().getSdkSupported() && callbackManager != null
                && callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBindStart() {
        if (JApplication.instance.getAppBase().getSdkSupported()) {
            bindPending = true;
        }
    }

    @Override
    public final void bindWithFragment(Fragment fragment) {
        if (JApplication.instance.getAppBase().getSdkSupported()) {
            ensureLoginManager();
            // The marker is written before the login starts, so hasTriedBind reports true even if
            // the user then cancels.
            MtcProfDb.Mtc_ProfDbSetExtParm("has_tried_bind_account_key", "has_tried_bind");
            LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "user_friends", "email"));
        }
    }

    @Override
    public final void bindWithActivity(Activity activity) {
        if (JApplication.instance.getAppBase().getSdkSupported()) {
            ensureLoginManager();
            MtcProfDb.Mtc_ProfDbSetExtParm("has_tried_bind_account_key", "has_tried_bind");
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
        }
    }

    @Override
    public final void setBindInfo(String fbid, String firstName, String middleName, String lastName, String fullName) {
        if (JApplication.instance.getAppBase().getSdkSupported()) {
            this.fbId = fbid;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.fullName = fullName;
        }
    }

    /**
     * Creates the CallbackManager and registers the login callback only once. Later binds reuse
     * it, and the LoginManager singleton keeps sending results here.
     */
    private void ensureLoginManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public final void onSuccess(LoginResult loginResult) {
                    // A dialog already showing is reused, so a repeated success does not stack a
                    // second dialog.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = ProgressDialog.show(activity, null,
                                activity.getResources().getString(R.string.Bind_facebook_title), true);
                    }
                    // After a successful login the current token is set. The Graph "me" result
                    // goes to ProfileCallback, which owns dismissing the dialog from here on.
                    Utility.getGraphMeRequestWithCacheAsync(AccessToken.getCurrentAccessToken().getToken(), new ProfileCallback(FacebookBinder.this));
                }

                @Override
                public final void onCancel() {
                    // No progress dialog is shown before onSuccess, so cancel and error only toast
                    // and notify listeners with false.
                    Toast.makeText(activity, R.string.Bind_facebook_fail_cancel_login, Toast.LENGTH_LONG).show();
                    FacebookBindHelper.notifyListeners(false);
                }

                @Override
                public final void onError(FacebookException error) {
                    Toast.makeText(activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
                    FacebookBindHelper.notifyListeners(false);
                }
            });
        }
    }

    /**
     * Nulls the field after dismissing, so calling it again does nothing and the next onSuccess
     * creates a fresh dialog.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}

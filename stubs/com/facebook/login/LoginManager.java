/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service). A sign-in answers on the main
 * thread with the identity in the system property facebook.identity (see internal.Utility): it
 * makes the current AccessToken and Profile and reports success to the callback registered last.
 * Without an identity the sign-in is reported cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.Utility;

import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The callbackManager is ignored in this stub: the callback is kept here and called straight
     * from logIn, where the SDK delivers the result through CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Unlike the SDK, this stub opens no sign-in screen and only logs the permissions; the token
     * is a random UUID.
     */
    private void logIn(Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        Log.i("LoginManager", "logIn " + permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject identity = Utility.getIdentity();
                if (identity == null) {
                    if (loginCallback != null) {
                        loginCallback.onCancel();
                    }
                    return;
                }
                AccessToken accessToken = new AccessToken(UUID.randomUUID().toString());
                AccessToken.setCurrentAccessToken(accessToken);
                String link = identity.optString("link", null);
                Profile.setCurrentProfile(new Profile(identity.optString("id"), identity.optString("first_name"),
                        identity.optString("middle_name"), identity.optString("last_name"),
                        identity.optString("name"), link != null ? Uri.parse(link) : null));
                if (loginCallback != null) {
                    loginCallback.onSuccess(new LoginResult());
                }
            }
        });
    }
}

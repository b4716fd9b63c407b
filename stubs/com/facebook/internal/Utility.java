/*
 * Stand-in for the Facebook SDK's internal Utility (sign-in service). The identity that the
 * person trying the app signs in with is the system property facebook.identity, a JSON object
 * such as {"id":"1001","name":"Ann Lee","friends":[{"id":"1002","name":"Bob Tan"}]}; its
 * other fields (first_name, gender, age_range, ...) are answered as given. The /me request
 * answers that identity, without its friends, for the current access token.
 */
package com.facebook.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {

    public interface GraphMeRequestWithCacheCallback {
        void onSuccess(JSONObject userInfo);

        void onFailure(FacebookException error);
    }

    /** The identity set by the person trying the app, or null when none is set. */
    public static JSONObject getIdentity() {
        String identity = System.getProperty("facebook.identity");
        if (identity == null || identity.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(identity);
        } catch (JSONException e) {
            throw new FacebookException("facebook.identity is not a JSON object: " + e.getMessage());
        }
    }

    /** The identity's fields without its friends, as the /me request answers them. */
    public static JSONObject getMe(JSONObject identity) {
        try {
            JSONObject me = new JSONObject(identity.toString());
            me.remove("friends");
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public static void getGraphMeRequestWithCacheAsync(final String accessToken, final GraphMeRequestWithCacheCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken current = AccessToken.getCurrentAccessToken();
                JSONObject identity = getIdentity();
                if (current == null || !current.getToken().equals(accessToken) || identity == null) {
                    callback.onFailure(new FacebookException("The access token is not valid"));
                } else {
                    callback.onSuccess(getMe(identity));
                }
            }
        });
    }
}

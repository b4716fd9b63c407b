/*
 * Stand-in for the Facebook SDK's GraphRequest (Graph API service). Requests answer on the main
 * thread from the identity in the system property facebook.identity (see internal.Utility): /me
 * with its fields, the friends request with its "friends" array. Without a current access token
 * or an identity the request fails with an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject identity = Utility.getIdentity();
                AccessToken current = AccessToken.getCurrentAccessToken();
                boolean valid = accessToken != null && current != null
                        && accessToken.getToken().equals(current.getToken()) && identity != null;
                GraphResponse response = new GraphResponse(valid ? null : new FacebookRequestError());
                if (meCallback != null) {
                    meCallback.onCompleted(valid ? selectFields(Utility.getMe(identity)) : null, response);
                } else {
                    JSONArray friends = valid ? identity.optJSONArray("friends") : null;
                    friendsCallback.onCompleted(valid && friends == null ? new JSONArray() : friends, response);
                }
            }
        });
    }

    /** Like the Graph API, a "fields" parameter limits the answer to the fields named in it. */
    private JSONObject selectFields(JSONObject me) {
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            return me;
        }
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            Object value = me.opt(field.trim());
            if (value != null) {
                try {
                    selected.put(field.trim(), value);
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        }
        return selected;
    }
}

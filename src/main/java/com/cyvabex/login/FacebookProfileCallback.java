/*
 * Handles the result of the Graph "me" request made after a Facebook login and passes the user on
 * to LaunchActivity2's account flow. On success it builds a Profile from the JSON and makes it
 * current, opens the client with id type 5, and saves the name as the nickname. It then registers
 * the activity as an AccountManager listener before querying the account, so the activity sees the
 * query's state changes. On failure it closes the activity's progress dialog and shows a
 * login-failed toast.
 */
package com.cyvabex.login;

import android.net.Uri;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.Utility;
import com.cyvabex.app.JApplication;
import com.cyvabex.launcher.R;
import com.cyvabex.sdk.AccountManager;

import org.json.JSONObject;

final class FacebookProfileCallback implements Utility.GraphMeRequestWithCacheCallback {

    FacebookProfileCallback(LaunchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JSONObject object) {
        String facebookId = object.optString("id");
        if (facebookId == null) {
            onFailure((FacebookException) null);
            return;
        }

        String linkStr = object.optString("link");
        Profile profile =
                new Profile(facebookId,
                        object.optString("first_name"),
                        object.optString("middle_name"),
                        object.optString("last_name"),
                        object.optString("name"),
                        linkStr != null ? Uri.parse(linkStr) : null);
        Profile.setCurrentProfile(profile);

        String userId = profile.getId();
        LaunchActivity.openClient(5, userId);
        JApplication.instance.getAppBase().saveCallNickname(profile.getName());
        AccountManager.addListener(activity);
        AccountManager.queryAccount(5, userId);
    }

    @Override
    public final void onFailure(FacebookException error) {
        activity.dismissLoginProgress();
        Toast.makeText(
                activity, activity.getString(R.string.Login_failed_format,
                        activity.getString(R.string.Facebook)), Toast.LENGTH_LONG).show();
    }

    private final LaunchActivity2 activity;
}

package com.cyvabex.login;

import android.net.Uri;
import android.widget.Toast;

import com.facebook.internal.af;
import com.facebook.k;
import com.facebook.x;
import com.cyvabex.app.JApplication;
import com.cyvabex.launcher.R;
import com.cyvabex.sdk.AccountManager;

import org.json.JSONObject;

/**
 * Handles a profile JSON or an error for the activity. A profile opens the client with id type 5
 * and starts the account query.
 */
final class FacebookProfileCallback implements af.a_2 {

    FacebookProfileCallback(LaunchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void a(JSONObject object) {
        // optString gives "" for a missing field rather than null.
        String facebookId = object.optString("id");
        if (facebookId == null) {
            a((k) null);
            return;
        }

        String linkStr = object.optString("link");
        x profile =
                new x(facebookId,
                        object.optString("first_name"),
                        object.optString("middle_name"),
                        object.optString("last_name"),
                        object.optString("name"),
                        linkStr != null ? Uri.parse(linkStr) : null);
        x.a(profile);

        String userId = profile.c();
        LaunchActivity.openClient(5, userId);
        JApplication.instance.getAppBase().updateFacebookProfile(profile.d());
        // The listener is added before the query so the query's state changes reach the activity.
        AccountManager.addListener(activity);
        AccountManager.queryAccount(5, userId);
    }

    @Override
    public final void a(k error) {
        activity.dismissLoginProgress();
        Toast.makeText(
                activity, activity.getString(R.string.Login_failed_format,
                        activity.getString(R.string.Facebook)), Toast.LENGTH_LONG).show();
    }

    private final LaunchActivity2 activity;
}

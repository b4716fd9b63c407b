/*
 * Takes the Graph "me" result after a Facebook login and decides how to bind it. It builds a
 * Profile, refreshes relations, then compares the stored Facebook id. With no id stored it binds
 * the new one; with the same id it finishes locally; with another id it unbinds the old one first.
 * Binding requests a client auth code whose result reaches AuthCallback, and every failure path
 * dismisses the progress dialog, shows a toast and notifies listeners with false.
 */
package com.cyvabex.facebook;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.Utility;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.relation.AuthCodeCallbackAdapter;
import com.cyvabex.relation.AuthNotifyListener;
import com.cyvabex.relation.RelationManager;
import com.cyvabex.res.R;
import com.cyvabex.sdk.MtcNotify;

import org.json.JSONObject;

final class ProfileCallback implements Utility.GraphMeRequestWithCacheCallback {

    final FacebookBinder binder;

    ProfileCallback(FacebookBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onSuccess(final JSONObject fbId) {
        final String id;
        // A response without an id counts as a failed request, so it is passed to onFailure with a
        // null exception.
        if (TextUtils.isEmpty(id = fbId.optString("id"))) {
            onFailure((FacebookException) null);
        } else {
            String link = fbId.optString("link");
            final Profile profile = new Profile(id, fbId.optString("first_name"), fbId.optString("middle_name"),
                    fbId.optString("last_name"), fbId.optString("name"), link != null ? Uri.parse(link) : null);
            RelationManager.getInstance().queryRelations(new RelationManager.QueryCallback() {
                @Override
                public void onQueryResult(boolean success) {
                    if (success) {
                        // Read only after the relation query succeeds, so the comparison uses the
                        // refreshed local state.
                        String boundId = MtcUeDb.Mtc_UeDbGetFacebook();
                        if (TextUtils.isEmpty(boundId)) {
                            boundFacebookId(profile.getId());
                        } else if (TextUtils.equals(boundId, id)) {
                            // The same account is already bound, so it skips rebinding and only
                            // runs the steps AuthCallback would run, without storing the id again.
                            JApplication.instance.getAppBase().saveCallNickname(profile.getName());
                            binder.dismissProgress();
                            if (binder.bindPending) {
                                MainActivity.bringToFront(binder.activity);
                            }
                            JApplication.instance.getAppBase().tryImportProfile();
                            JApplication.instance.getAppBase().loadFriendsFromRemote();
                            FacebookBindHelper.notifyListeners(true);
                        } else {
                            RelationManager.getInstance().unbind(boundId, new RelationManager.UnbindCallback() {
                                @Override
                                public void onUnbindResult(boolean success) {
                                    if (success) {
                                        // Setting the current profile before binding lets
                                        // AuthCallback find it through Profile.getCurrentProfile,
                                        // so it saves at once instead of waiting on a tracker.
                                        Profile.setCurrentProfile(profile);
                                        // The old id is cleared locally only after the server
                                        // unbind succeeds.
                                        MtcUeDb.Mtc_UeDbSetFacebook(null);
                                        boundFacebookId(profile.getId());
                                    } else {
                                        binder.dismissProgress();
                                        Toast.makeText(binder.activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
                                        FacebookBindHelper.notifyListeners(false);
                                    }
                                }
                            });
                        }
                    } else {
                        binder.dismissProgress();
                        Toast.makeText(binder.activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
                        FacebookBindHelper.notifyListeners(false);
                    }
                }
            });
        }
    }

    /**
     * An empty id fails at once. For any other id, an auth code is requested, and the bind is
     * finished by the adapter and AuthCallback.
     */
    private void boundFacebookId(String id) {
        if (TextUtils.isEmpty(id)) {
            binder.dismissProgress();
            Toast.makeText(binder.activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
            FacebookBindHelper.notifyListeners(false);
            return;
        }
        RelationManager relationManager = RelationManager.getInstance();
        AuthCallback authCallback = new AuthCallback(binder);
        int ret = TextUtils.isEmpty(id) ? 0 : 1;
        if (ret != 0) {
            String authCode = null;
            // Without an auth code, request one from the server before binding.
            if (TextUtils.isEmpty(authCode)) {
                RelationManager.AuthCodeCallback authCodeCallback = new AuthCodeCallbackAdapter(
                        relationManager, authCallback);
                AuthNotifyListener authNotifyListener = new AuthNotifyListener(
                        relationManager, id);
                // The id returned by MtcNotify also keys the auth-code callback in
                // RelationManager, so the later notification can be matched back to this request.
                int cid = MtcNotify.addCallback(authNotifyListener);
                RelationManager.putCallback(cid, authCodeCallback);
                // If the request cannot be sent, the adapter is told of the failure directly and
                // both registrations are removed, so no stale callback remains under this id.
                if (MtcUe.Mtc_UeRequestClientAuthCode(3, cid, RelationManager.toRelationType(102), id, 2000)
                        != MtcConstants.ZOK) {
                    authCodeCallback.onAuthCodeResult(false, null, 102, id);
                    RelationManager.removeCallback(cid);
                    MtcNotify.removeCallback(cid, authNotifyListener);
                }
            } else {
                relationManager.bind(authCode, 102, id, authCallback);
            }
        }

        if (ret == 0) {
            binder.dismissProgress();
            Toast.makeText(binder.activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
            FacebookBindHelper.notifyListeners(false);
        }
    }

    /**
     * Also reached from onSuccess when the response has no id.
     */
    @Override
    public final void onFailure(FacebookException error) {
        binder.dismissProgress();
        Toast.makeText(binder.activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
        FacebookBindHelper.notifyListeners(false);
    }

}

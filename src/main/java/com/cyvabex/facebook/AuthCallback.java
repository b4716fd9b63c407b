/*
 * Finishes a Facebook bind after the relation server answers, using the FacebookBinder that
 * started it for its activity, progress dialog, bindPending flag and profileTracker field. A
 * successful result of type 102 stores the profile name and Facebook id locally, either at once
 * or, when no current profile exists yet, when a ProfileTracker first reports one. It then brings
 * MainActivity forward if a bind is pending, imports the profile, loads friends and notifies
 * listeners. A failed type 102 result shows a toast and notifies listeners with false.
 */
package com.cyvabex.facebook;

import android.widget.Toast;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcCliDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.relation.RelationManager;
import com.cyvabex.res.R;

final class AuthCallback implements RelationManager.BindCallback {

    final FacebookBinder binder;

    AuthCallback(FacebookBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onBindResult(boolean ok, int type) {
        // The progress dialog is closed first, whatever the outcome, so it never stays up after
        // the server replies.
        binder.dismissProgress();
        if (ok) {
            // Results of any type other than 102 fall through both branches and do nothing beyond
            // closing the dialog.
            if (type == 102) {
                final Profile profile = Profile.getCurrentProfile();
                // An earlier tracker is stopped and dropped, so it cannot fire later and store a
                // second profile over this one.
                if (binder.profileTracker != null) {
                    binder.profileTracker.stopTracking();
                    binder.profileTracker = null;
                }
                if (profile != null) {
                    JApplication.instance.getAppBase().saveCallNickname(profile.getName());
                    MtcUeDb.Mtc_UeDbSetFacebook(profile.getId());
                    MtcProf.Mtc_ProfSaveProvision();
                    MtcCliDb.Mtc_CliDbApplyAll();
                } else {
                    // The tracker takes over the saving when no profile is loaded yet, and the
                    // binder keeps it in profileTracker so a later result can stop it.
                    binder.profileTracker = new ProfileTracker() {
                        @Override
                        protected final void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            JApplication.instance.getAppBase().saveCallNickname(currentProfile.getName());
                            MtcUeDb.Mtc_UeDbSetFacebook(currentProfile.getId());
                            MtcProf.Mtc_ProfSaveProvision();
                            MtcCliDb.Mtc_CliDbApplyAll();
                            // Tracking stops after the first change, so the nickname and id are
                            // saved only once per bind.
                            stopTracking();
                            binder.profileTracker = null;
                        }
                    };
                }
                // This runs at once without waiting for the tracker, so the profile import and
                // friend load can run before the Facebook id is stored.
                if (binder.bindPending) {
                    MainActivity.bringToFront(binder.activity);
                }
                JApplication.instance.getAppBase().tryImportProfile();
                JApplication.instance.getAppBase().loadFriendsFromRemote();
                FacebookBindHelper.notifyListeners(true);
            }
        } else {
            if (type == 102) {
                Toast.makeText(binder.activity, R.string.Bind_facebook_fail, Toast.LENGTH_LONG).show();
                FacebookBindHelper.notifyListeners(false);
            }
        }
    }

}

/*
 * Turns the key/value map from a profile read into a fresh ProfileBean and stores it as
 * ProfileManager's currentProfile. Language and country codes are matched against ProfileManager's
 * language list and the country table. On failure, currentProfile is left untouched.
 */
package com.cyvabex.avatar;

import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.util.CountryCodes;
import com.cyvabex.util.DateParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class ProfileReadCallback implements PropertyHelper.PropertyMapCallback {
    final ProfileManager profileManager;

    public ProfileReadCallback(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public final void onSuccess(HashMap<String, String> result) {
        ProfileBean profile = new ProfileBean();
        // A missing key gives null. For gender, language and country below, an absent or unmatched
        // value leaves the bean's default in place.
        profile.nickname = result.get("Basic.NickName");
        profile.birthday = DateParser.parseDate(result.get("Basic.Birthday"),"yyyy-MM-dd",Locale.ENGLISH);

        // Only "F" gives 0; any other non-empty value, such as "M" or "X", gives 1.
        if(!TextUtils.isEmpty(result.get("Basic.Gender"))) {
            profile.gender = TextUtils.equals(result.get("Basic.Gender"), "F") ? 0 : 1;
        }

        // Reads the list through getInstance rather than the profileManager field.
        // ProfileManager.getProfile passes that same instance.
        ArrayList<Language> langList = ProfileManager.getInstance().getLanguages();
        for (int i = 0; i < langList.size(); i++) {
            Language lange = langList.get(i);
            // The match is exact and case-sensitive. A null Basic.Lang matches nothing, because
            // every listed code is non-null.
            if (TextUtils.equals(lange.code, result.get("Basic.Lang"))) {
                profile.language = lange;
                break;
            }
        }

        for (CountryCodes.Country country
                : CountryCodes.getCountries(JApplication.instance)) {
            if (TextUtils.equals(result.get("Basic.Country"), country.isoCode)) {
                profile.country = country;
                break;
            }
        }

        // Replaces the whole bean, so fields set by an earlier updateProfile but absent from the
        // read keys, such as time zone and version, are dropped.
        profileManager.currentProfile = profile;
        synchronized (this.profileManager.pendingCallbacks) {
            // pending callbacks are walked but not notified
            for (Object obj : this.profileManager.pendingCallbacks) {

            }
        }
    }

    @Override
    public final void onFailure() {
        synchronized (this.profileManager.pendingCallbacks) {
            // pending callbacks are walked but not notified
            for (Object obj : this.profileManager.pendingCallbacks) {

            }
        }
    }
}

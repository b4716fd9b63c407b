/*
 * Carries the profile values that FacebookImporter fills in and passes to
 * ProfileManager.updateProfile; toString lists every field.
 */
package com.cyvabex.avatar;

import com.cyvabex.util.CountryCodes;

public final class ProfileBean {

    long birthday = 631195200000L;

    String nickname;

    /**
     * -1 lies outside the 0 and 1 that FacebookImporter assigns.
     */
    int gender = -1;

    CountryCodes.Country country;

    public Language language;

    String version;

    String timeZone;

    @Override
    public String toString() {
        return "ProfileBean{" +
                "birthday=" + birthday +
                ", nickname='" + nickname + '\'' +
                ", gender=" + gender +
                ", country=" + country +
                ", language=" + language +
                ", version=" + version +
                ", timeZone=" + timeZone +
                '}';
    }
}

/*
 * Keeps one shared copy of the user's own profile and moves it to and from the server through
 * PropertyHelper. getProfile asks for the five profileKeys and hands the answer to
 * ProfileReadCallback, which builds a new ProfileBean and stores it in currentProfile.
 * updateProfile turns the set fields of a bean into one batch of key/value entries. Once the
 * server confirms that batch, the same fields are merged into currentProfile. getLanguages builds
 * a cached list of codes and display names that the read path uses to turn a stored language code
 * back into a Language.
 */
package com.cyvabex.avatar;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.cyvabex.app.JApplication;
import com.cyvabex.avatar.PropertyHelper.PropertyEntry;
import com.cyvabex.resources.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ProfileManager {

    /**
     * The five keys getProfile requests, in this order. updateProfile writes these same Basic keys
     * plus Public.TimeZone and Public.Version; those two are not listed here, so getProfile never
     * reads them back.
     */
    public static final String[] profileKeys = new String[] {
            "Basic.NickName",
            "Basic.Birthday",
            "Basic.Country",
            "Basic.Lang",
            "Basic.Gender"
    };
    /**
     * Created when the class loads. With the private constructor, this is the only instance
     * getInstance hands out.
     */
    private static final ProfileManager instance = new ProfileManager();
    /**
     * Null until the first getLanguages call fills it. After that, every call returns this same
     * list object.
     */
    private ArrayList<Language> languages;

    /**
     * Replaced wholesale by a fresh read; a successful write sets it, or updates its written fields.
     */
    public ProfileBean currentProfile;
    /**
     * Serves as its own monitor: the write completions below and both completions in
     * ProfileReadCallback hold it while iterating the list.
     */
    final ArrayList<Object> pendingCallbacks = new ArrayList<>();

    private ProfileManager() {
    }

    public static ProfileManager getInstance() {
        return instance;
    }

    /**
     * Reads the profile keys from the server; the answer replaces currentProfile.
     */
    public final void getProfile() {
        // Returns at once and the answer arrives later through ProfileReadCallback, so right after
        // this call currentProfile still holds its old value, possibly null.
        PropertyHelper.getProperties(profileKeys, new ProfileReadCallback(this));
    }

    /**
     * Sends only the fields the bean marks as set, as one batch. A null bean throws
     * NullPointerException. currentProfile changes only after the server confirms the batch.
     */
    public final void updateProfile(ProfileBean profileBean) {
        Log.d("ProfileManager", "updateProfile: " + profileBean);

        // Every value string is built here, even for fields that end up skipped. The birthday is
        // formatted from epoch milliseconds in the device's default time zone, so a sentinel
        // birthday is formatted too but never added to the batch.
        String nickname = profileBean.nickname;
        // convert birthday to yyyy-MM-dd string type.
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(profileBean.birthday));

        // A null country or language becomes an empty string here, but the null checks below keep
        // that empty string out of the batch.
        String country = profileBean.country == null ? "" : profileBean.country.isoCode;

        String lang = profileBean.language == null ? "" : profileBean.language.code;

        // 0 maps to "F" and any other value maps to "M"; for example, 1 and 2 both give "M". -1
        // means unset and is filtered below, so it never reaches the server as "M".
        String gender = profileBean.gender == 0 ? "F" : "M";

        // A null time zone or version becomes "", and the isEmpty checks below skip both null and
        // "".
        String timeZone = profileBean.timeZone == null ? "" : profileBean.timeZone;

        String version = profileBean.version == null ? "" : profileBean.version;

        // Entries are appended in a fixed order: nickname, birthday, gender, country, language,
        // time zone, version. If no field is set, the list stays empty and setProperties calls
        // onSuccess synchronously without contacting the server. The merge below still runs and
        // may create a blank currentProfile.
        ArrayList<PropertyEntry> list = new ArrayList<>();
        // Only null is skipped, so an empty nickname is still sent. Time zone and version below
        // are handled differently.
        if (profileBean.nickname != null) {
            list.add(new PropertyEntry("Basic.NickName", nickname));
        }
        // -1 and these two fixed timestamps are treated as no birthday. They are neither sent nor
        // copied into the current profile.
        if (profileBean.birthday != -1 && profileBean.birthday != -2209017600000L && profileBean.birthday != 631195200000L) {
            list.add(new PropertyEntry("Basic.Birthday", birthday));
        }
        if (profileBean.gender != -1) {
            list.add(new PropertyEntry("Basic.Gender", gender));
        }
        if (profileBean.country != null) {
            list.add(new PropertyEntry("Basic.Country", country));
        }
        if (profileBean.language != null) {
            list.add(new PropertyEntry("Basic.Lang", lang));
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty time zone or version is never
        // sent.
        if (!TextUtils.isEmpty(profileBean.timeZone)) {
            list.add(new PropertyEntry("Public.TimeZone", timeZone));
        }
        if (!TextUtils.isEmpty(profileBean.version)) {
            list.add(new PropertyEntry("Public.Version", version));
        }

        // The callback keeps a reference to profileBean and reads it again on success. Changes
        // made to that bean before the server answers end up in currentProfile, even though the
        // values sent were fixed above.
        PropertyHelper.setProperties(list, new PropertyHelper.BatchCallback() {
            @Override
            public final void onSuccess() {
                // A write can finish before any read has filled currentProfile, so a blank bean is
                // created to merge into.
                if (currentProfile == null) {
                    currentProfile = new ProfileBean();
                }
                applySetFields(profileBean, currentProfile);
                synchronized (pendingCallbacks) {
                    // pending callbacks are walked but not notified
                    for (Object obj : pendingCallbacks) {

                    }
                }
            }

            @Override
            public final void onFailure() {
                // On failure currentProfile is left exactly as it was.
                synchronized (pendingCallbacks) {
                    // pending callbacks are walked but not notified
                    for (Object obj : pendingCallbacks) {

                    }
                }
            }
        });
    }

    /**
     * Copies each field that passes the same test updateProfile uses to decide what to send.
     * currentProfile therefore gains exactly the fields that were in the batch and keeps its other
     * values. Keep both sets of tests, especially the birthday one, identical, or the local copy
     * and the server will drift apart.
     */
    private static void applySetFields(ProfileBean from, ProfileBean to) {
        if (from.nickname != null) to.nickname = from.nickname;
        if (from.birthday != -1 && from.birthday != -2209017600000L && from.birthday != 631195200000L) to.birthday = from.birthday;
        if (from.gender != -1) to.gender = from.gender;
        if (from.country != null) to.country = from.country;
        if (from.language != null) to.language = from.language;
        if (!TextUtils.isEmpty(from.timeZone)) to.timeZone = from.timeZone;
        if (!TextUtils.isEmpty(from.version)) to.version = from.version;
    }

    /**
     * Builds the list on the first call, with display names read from the application's resources
     * at that moment. Later calls return the cached list itself, not a copy, so names are not
     * re-read and any edit by a caller is seen by every later caller, including
     * ProfileReadCallback.
     */
    public final ArrayList<Language> getLanguages() {
        if (languages == null) {
            languages = new ArrayList<Language>();
            // JApplication.instance must already be set when this first runs, or this line throws
            // NullPointerException.
            Resources res = JApplication.instance.getResources();
            // The 49 codes are all distinct. The order here is the order callers see and the order
            // ProfileReadCallback searches, so a code never matches more than one entry.
            languages.add(new Language("af", res.getString(ResourceIds.StringRes.Afrikaans)));
            languages.add(new Language("id", res.getString(ResourceIds.StringRes.Bahasa_Indonesia)));
            languages.add(new Language("ms", res.getString(ResourceIds.StringRes.Malay)));
            languages.add(new Language("ca", res.getString(ResourceIds.StringRes.Catalan)));
            languages.add(new Language("cs", res.getString(ResourceIds.StringRes.Czech)));
            languages.add(new Language("da", res.getString(ResourceIds.StringRes.Danish)));
            languages.add(new Language("de", res.getString(ResourceIds.StringRes.Germany)));
            languages.add(new Language("et", res.getString(ResourceIds.StringRes.Estonian)));
            languages.add(new Language("en", res.getString(ResourceIds.StringRes.English)));
            languages.add(new Language("es", res.getString(ResourceIds.StringRes.Spanish)));
            languages.add(new Language("tl", res.getString(ResourceIds.StringRes.Filipino)));
            languages.add(new Language("fr", res.getString(ResourceIds.StringRes.French)));
            languages.add(new Language("hr", res.getString(ResourceIds.StringRes.Croatian)));
            languages.add(new Language("zu", res.getString(ResourceIds.StringRes.Zulu)));
            languages.add(new Language("it", res.getString(ResourceIds.StringRes.Italian)));
            languages.add(new Language("sw", res.getString(ResourceIds.StringRes.Swahili)));
            languages.add(new Language("lv", res.getString(ResourceIds.StringRes.Latvian)));
            languages.add(new Language("lt", res.getString(ResourceIds.StringRes.Lithuanian)));
            languages.add(new Language("hu", res.getString(ResourceIds.StringRes.Hungarian)));
            languages.add(new Language("nl", res.getString(ResourceIds.StringRes.Dutch)));
            languages.add(new Language("no", res.getString(ResourceIds.StringRes.Norwegian)));
            languages.add(new Language("pl", res.getString(ResourceIds.StringRes.Polish)));
            languages.add(new Language("pt", res.getString(ResourceIds.StringRes.Portuguese)));
            languages.add(new Language("ro", res.getString(ResourceIds.StringRes.Romanian)));
            languages.add(new Language("sk", res.getString(ResourceIds.StringRes.Slovak)));
            languages.add(new Language("sl", res.getString(ResourceIds.StringRes.Slovenian)));
            languages.add(new Language("fi", res.getString(ResourceIds.StringRes.Finnish)));
            languages.add(new Language("sv", res.getString(ResourceIds.StringRes.Swedish)));
            languages.add(new Language("vi", res.getString(ResourceIds.StringRes.Vietnamese)));
            languages.add(new Language("tr", res.getString(ResourceIds.StringRes.Turkish)));
            languages.add(new Language("el", res.getString(ResourceIds.StringRes.Greek)));
            languages.add(new Language("bg", res.getString(ResourceIds.StringRes.Bulgarian)));
            languages.add(new Language("mn", res.getString(ResourceIds.StringRes.Mongolian)));
            languages.add(new Language("ru", res.getString(ResourceIds.StringRes.Russian)));
            languages.add(new Language("sr", res.getString(ResourceIds.StringRes.Serbian)));
            languages.add(new Language("uk", res.getString(ResourceIds.StringRes.Ukrainian)));
            languages.add(new Language("ka", res.getString(ResourceIds.StringRes.Georgian)));
            languages.add(new Language("hy", res.getString(ResourceIds.StringRes.Armenian)));
            languages.add(new Language("he", res.getString(ResourceIds.StringRes.Hebrew)));
            languages.add(new Language("ar", res.getString(ResourceIds.StringRes.Arabic)));
            languages.add(new Language("fa", res.getString(ResourceIds.StringRes.Farsi)));
            languages.add(new Language("km", res.getString(ResourceIds.StringRes.Cambodian)));
            languages.add(new Language("hi", res.getString(ResourceIds.StringRes.Hindi)));
            languages.add(new Language("bn", res.getString(ResourceIds.StringRes.Bengali)));
            languages.add(new Language("th", res.getString(ResourceIds.StringRes.Thai)));
            languages.add(new Language("ko", res.getString(ResourceIds.StringRes.Korean)));
            // The two Chinese entries use the underscore codes zh_CN and zh_TW. A stored
            // Basic.Lang must match them exactly to be found on read.
            languages.add(new Language("zh_CN", res.getString(ResourceIds.StringRes.Simple_Chinese)));
            languages.add(new Language("zh_TW", res.getString(ResourceIds.StringRes.Traditional_Chinese)));
            languages.add(new Language("ja", res.getString(ResourceIds.StringRes.Japanese)));
        }
        return languages;
    }
}

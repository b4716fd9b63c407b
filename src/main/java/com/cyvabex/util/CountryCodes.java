/*
 * Maps between ISO country codes and dial codes using one string-array resource whose entries
 * alternate ISO code then dial code, loaded lazily into countryCodeData and shared by all lookups.
 * getCountries turns those pairs into Country objects named in the current language, sorts them by
 * name and fills the public sectionTitles and sectionIndexes arrays for an alphabetic index. The
 * list and both section arrays are static and are rebuilt only when the locale's language changes,
 * so the section arrays match the list from the latest getCountries call.
 */
package com.cyvabex.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public final class CountryCodes {
    /**
     * Result of the last getCountries build, valid only for cachedLanguage.
     */
    private static ArrayList<Country> countries;
    private static String cachedLanguage;
    /**
     * Parallel arrays: sectionTitles[k] is a first letter and sectionIndexes[k] is the position in
     * countries where that letter's run begins.
     */
    public static String sectionTitles[];
    public static int sectionIndexes[];
    private static String[] countryCodeData = null;

    public static final class CountryNameComparator implements Comparator {
        Collator collator;

        CountryNameComparator() {
            this.collator = Collator.getInstance();
        }

        @SuppressWarnings("unchecked")
        @Override
        public final int compare(Object arg0, Object arg1) {
            // A Collator orders names by locale rules for accents and case rather than by raw char
            // values.
            return collator.compare(((Country) arg0).name, ((Country) arg1).name);
        }
    }

    public static final class Country implements Parcelable {
        public String name;
        public String localizedName;
        public String isoCode;
        public String dialCode;
        public String code2;
        public int flags;

        public Country () {
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the Parcel constructor below: name, localizedName,
            // isoCode, dialCode, code2, then flags.
            dest.writeString(name);
            dest.writeString(localizedName);
            dest.writeString(isoCode);
            dest.writeString(dialCode);
            dest.writeString(code2);
            dest.writeInt(this.flags);
        }

        protected Country(Parcel in) {
            name = in.readString();
            localizedName = in.readString();
            isoCode = in.readString();
            dialCode = in.readString();
            code2 = in.readString();
            flags = in.readInt();
        }

        public static final Creator<Country> CREATOR = new Creator<Country>() {
            @Override
            public final Country createFromParcel(Parcel in) {
                return new Country(in);
            }

            @Override
            public final Country[] newArray(int size) {
                return new Country[size];
            }
        };
    }

    public static String getCountryIso(Context context, String countryCode) {
        if (countryCodeData == null) {
            countryCodeData = context.getResources().getStringArray(ResourceIds.ArrayResourceIds.country_code);
        }
        // A leading plus is dropped so "+81" and "81" look up the same way.
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }

        // Dial code 44 always maps to "UK".
        if (TextUtils.equals(countryCode, "44")) {
            return "UK";
        }

        // Entries are ISO code / dial code pairs; search the dial codes from the end.
        for (int i = countryCodeData.length - 1; i > 0; i -= 2) {
            if (countryCode.compareToIgnoreCase(countryCodeData[i]) == 0) {
                return countryCodeData[i - 1];
            }
        }
        return "";
    }

    public static String getCountryName(Context context, String countryKey) {
        Locale loc = AndroidUtils.getLocale(context);
        // Builds a Locale from the current language and the given key only to get that country's
        // display name in the current locale.
        return (new Locale(loc.getLanguage(), countryKey)).getDisplayCountry(loc);
    }

    public static String getDialCode(Context context, String countryKey) {
        if (countryCodeData == null) {
            countryCodeData = context.getResources().getStringArray(ResourceIds.ArrayResourceIds.country_code);
        }
        int i = 0;
        // Scans the ISO-code slots from the front, ignoring case; the first match wins and its
        // dial code is the next entry.
        for (; i < countryCodeData.length; i += 2) {
            if (countryKey.compareToIgnoreCase(countryCodeData[i]) == 0) {
                break;
            }
        }
        // If the loop ran off the end, no key matched and the empty string is returned.
        if (i < countryCodeData.length) {
            return countryCodeData[i + 1];
        }
        return "";
    }

    public static ArrayList<Country> getCountries(Context context) {
        String language = AndroidUtils.getLocale(context).getLanguage();
        // Same language as the last build, so the list and the section arrays are still current.
        if (countries != null && TextUtils.equals(language, cachedLanguage)) {
            return countries;
        }
        if (countryCodeData == null) {
            countryCodeData = context.getResources().getStringArray(ResourceIds.ArrayResourceIds.country_code);
        }

        Locale loc = AndroidUtils.getLocale(context);
        cachedLanguage = loc.getLanguage();
        int max = countryCodeData.length;
        // One Country per pair; dialCode gets a "+" prefix, while localizedName, code2 and flags
        // are left unset.
        countries = new ArrayList<>(max / 2 + 1);
        for (int i = 0; i < max; i += 2) {
            String countryKey = countryCodeData[i];
            String number = countryCodeData[i + 1];
            String name = (new Locale(cachedLanguage, countryKey)).getDisplayCountry(loc);
            Country c = new Country();
            c.name = name;
            c.isoCode = countryKey;
            c.dialCode = "+" + number;
            countries.add(c);
        }
        Collections.sort(countries, new CountryNameComparator());

        // The first pass only counts sections so both arrays can be sized exactly; the second pass
        // repeats the same test to fill them. Sorted names Alpha, Avon, Beta give titles [A, B]
        // and indexes [0, 2]; empty names are skipped.
        int num = 0;
        String lastInitial = " ";

        for (int i = 0; i < countries.size(); i++) {
            String name = countries.get(i).name;
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            String initial = name.substring(0, 1);
            // Each new initial except A-ring starts a section.
            if (initial.equals(lastInitial) || initial.equals("\u00C5")) {
                continue;
            } else {
                lastInitial = initial;
                num++;
            }
        }

        sectionTitles = new String[num];
        sectionIndexes = new int[num];
        num = 0;
        lastInitial = " ";

        for (int i = 0; i < countries.size(); i++) {
            String name = countries.get(i).name;
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            String initial = name.substring(0, 1);
            // Each new initial except A-ring starts a section.
            if (initial.equals(lastInitial) || initial.equals("\u00C5")) {
                continue;
            } else {
                lastInitial = initial;
                sectionIndexes[num] = i;
                sectionTitles[num++] = initial;
            }
        }
        return countries;
    }
}

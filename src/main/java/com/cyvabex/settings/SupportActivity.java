/*
 * Shows a support screen of preferences with rate-us, share, survey and translation-correction
 * entries. The rate-us entry carries a "new" dot while the integer stored under its own key is
 * below the settings_rate_version resource. Clicking it stores that resource value, so the dot
 * stays cleared until the resource grows. On one channel, read from the manifest meta-data, the
 * rate-us entry is removed and shouldShowRateUs reports false. The advertisement category is
 * always removed from the screen.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.appbase.WebViewActivity;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.widget.DotWidgetPreference;

public class SupportActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this,
                getString(AppResourceIds.StringRes.Support) + ' ' + AccountManager.getAppLabel());

        // The fragment manager restores the fragment after recreation, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(AppResourceIds.IdRes.content, new SupportActivity.SupportFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, but the item still reaches super and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: nothing stored reads as 0, so with a resource value of 3 this returns true; after a
     * click stores 3 it returns false until the resource becomes 4.
     */
    public static boolean shouldShowRateUs(Context context) {
        if (TextUtils.equals(AndroidUtils.getMetaData(context, "UMENG_CHANNEL"), "xiaomi")) {
            return false;
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final int actualVersion = sharedPreferences.getInt(
                    "settings_rate_us_a_five", 0);
            final int expectVersion = context.getResources().getInteger(AppResourceIds.IntegerRes.settings_rate_version);
            return actualVersion < expectVersion;
        }
    }

    public static final class SupportFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceClickListener {
        private DotWidgetPreference rateUsPreference;

        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.PrefRes.support);

            // The cast requires the resource to declare this key as a DotWidgetPreference; the
            // same key holds the stored rated-version integer.
            rateUsPreference = (DotWidgetPreference) findPreference("settings_rate_us_a_five");
            rateUsPreference.setOnPreferenceClickListener(this);

            if (TextUtils.equals(AndroidUtils.getMetaData(getActivity(), "UMENG_CHANNEL"), "xiaomi")) {
                ((PreferenceScreen) findPreference("settings_screen")).removePreference(rateUsPreference);
            }
            // shouldShowRateUs is also false on the excluded channel, so the removed entry is
            // never marked new.
            if (shouldShowRateUs(getActivity())) {
                rateUsPreference.setNew(true);
            }
            findPreference("settings_share").setOnPreferenceClickListener(this);
            findPreference("settings_survey").setOnPreferenceClickListener(this);
            // Translation correction gets a listener but has no branch in onPreferenceClick, so
            // its clicks return false there.
            findPreference("settings_translation_correction").setOnPreferenceClickListener(this);
            final PreferenceCategory category =
                    (PreferenceCategory) findPreference("settings_advertisement");
            ((PreferenceScreen) findPreference("settings_screen")).removePreference(category);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            final String key = preference.getKey();
            if (key.equals("settings_rate_us_a_five")) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The version is stored and the dot cleared before the store is launched, so a
                // failed launch still counts as rated.
                sharedPreferences.edit().putInt("settings_rate_us_a_five",
                        getResources().getInteger(AppResourceIds.IntegerRes.settings_rate_version)).apply();
                rateUsPreference.setNew(false);

                try {
                    final Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), AppResourceIds.StringRes.Please_install_app_market_first, Toast.LENGTH_SHORT).show();
                }
            } else if (key.equals("settings_share")) {
                // Share content of type 1 with message "support_us" is handed to the share sheet.
                final ShareContent content = new ShareContent.ShareContentBuilder()
                        .setType(1)
                        .setMessage("support_us")
                        .info;
                ShareSheet.show(getActivity(), content);
            } else if (key.equals("settings_survey")) {
                final String url = getString(AppResourceIds.StringRes.survey_url);
                // Opens the survey address from resources in the in-app web view, titled
                // Take_survey.
                WebViewActivity.launch(getActivity(), url, AppResourceIds.StringRes.Take_survey);
            } else {
                return false;
            }
            return true;
        }
    }
}

/*
 * Shows general settings on a preference screen hosted by GeneralActivity. The fragment shows the
 * saved language's label as the summary of an entry that opens LanguageActivity. When the resident
 * notification checkbox changes, it shows or removes that notification through the running
 * JStickyService.
 */
package com.cyvabex.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.app.JStickyService;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.helper.AndroidUtils;

import java.util.List;

public class GeneralActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.General));

        // Only a fresh start adds the fragment, so recreation does not stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content, new GeneralFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back, and the event still reaches the superclass.
        if (item.getItemId() == android.R.id. home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class GeneralFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener  {

        private Preference languagePref;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.XmlRes.general);
            languagePref = findPreference("settings_language");
            languagePref.setOnPreferenceClickListener(this);

            // Show the label of the saved language, "auto" when none is saved.
            FragmentActivity activity = getActivity();
            List<LanguageActivity.LanguageItem> languages = LanguageActivity.LanguageFragment.buildLanguages(activity);
            String savedCode = LanguagePrefs.getLanguage(activity);
            // Example: nothing saved gives "auto" and the Auto label; a saved "fr;FR" gives the
            // French label; a code missing from the list leaves an empty summary.
            String code = TextUtils.isEmpty(savedCode) ? "auto" : savedCode;
            String label = "";
            for (LanguageActivity.LanguageItem language : languages) {
                if (TextUtils.equals(language.code, code)) {
                    label = language.label;
                    break;
                }
            }
            languagePref.setSummary(label);

            CheckBoxPreference residentNotificationPref = (CheckBoxPreference) findPreference("settings_resident_notification");
            residentNotificationPref.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Every click returns true, but only the language entry starts an activity.
            if (preference.getKey().equals("settings_language")) {
                Intent intent = new Intent(getActivity(), LanguageActivity.class);
                startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference.getKey().equals("settings_resident_notification")) {
                // With no running service instance, the change only updates the stored value and
                // the notification is left alone.
                if (JStickyService.instance != null) {
                    if ((Boolean)newValue) {
                        JStickyService.instance.showResidentNotification();
                    } else {
                        // stopForeground(true) removes the notification along with leaving the
                        // foreground state; the service itself is not stopped.
                        JStickyService.instance.stopForeground(true);
                    }
                }
            }
            // Returning true lets the checkbox keep its new value in every case.
            return true;
        }

    }

}

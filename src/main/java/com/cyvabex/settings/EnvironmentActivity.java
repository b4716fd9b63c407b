/*
 * Shows per-environment settings on a preference screen hosted by EnvironmentActivity. The
 * fragment reads the current environment index, then loads the app key, router and access entry
 * stored for that index into three text fields and their summaries. Edits to those fields are
 * written back under the same index and key, and refreshSummaries then reloads all of them. A
 * listener on the default shared preferences reloads the screen whenever the "environment_type"
 * entry changes, so the fields follow the selected environment.
 */
package com.cyvabex.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.view.MenuItem;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;

public class EnvironmentActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(ResourceIds.StringRes.Environment));

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ResourceIds.IdRes.content, new EnvironmentFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button acts like the back key, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id. home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class EnvironmentFragment extends BasePreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

        private SharedPreferences prefs;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(ResourceIds.XmlRes.environment_settings);

            // Registered here and unregistered in onDestroy, so the listener lasts as long as the
            // fragment.
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            prefs.registerOnSharedPreferenceChangeListener(this);
            refreshSummaries();
        }

        @Override
        public void onDestroy() {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            // A null value is stored as an empty string rather than failing on toString.
            String newStringValue = newValue == null ? "" : newValue.toString();

            // Returning false rejects the change, so the preference library does not persist this
            // key through this path.
            if ("environment_type".equals(key)) {
                return false;
            } else if ("environment_app_key".equals(key)) {
                // Stores the text for the current environment index; refreshSummaries reads it
                // back with the same index and key.
                EnvironmentPrefs.putKeyedString(getActivity(),
                        EnvironmentPrefs.getEnvironmentIndex(getActivity()),
                        "environment_app_key", newStringValue);
            } else if ("environment_router".equals(key)) {
                EnvironmentPrefs.putKeyedString(getActivity(),
                        EnvironmentPrefs.getEnvironmentIndex(getActivity()),
                        "environment_router", newStringValue);
            } else if ("environment_access_entry".equals(key)) {
                EnvironmentPrefs.putKeyedString(getActivity(),
                        EnvironmentPrefs.getEnvironmentIndex(getActivity()),
                        "environment_access_entry", newStringValue);
            }

            refreshSummaries();

            // Returning true lets the preference library keep the new value as well.
            return true;
        }

        private void refreshSummaries() {
            int envIndex = EnvironmentPrefs.getEnvironmentIndex(getActivity());

            String[] envNames = EnvironmentPrefs.getEnvironments(getActivity());
            Preference typePref = findPreference("environment_type");
            // The index selects the display name, so it must lie within the array returned by
            // getEnvironments.
            typePref.setSummary(envNames[envIndex]);

            EditTextPreference appkeyPref = (EditTextPreference) findPreference("environment_app_key");
            // Attaching the listener on each refresh keeps edits to this field routed to
            // onPreferenceChange.
            appkeyPref.setOnPreferenceChangeListener(this);
            String appKey = EnvironmentPrefs.getKeyedString(getActivity(),
                    envIndex, "environment_app_key");
            appkeyPref.setSummary(appKey);
            appkeyPref.setDefaultValue(appKey);
            // setText updates the value the edit dialog opens with, so it shows the stored text
            // for this environment rather than the last one typed.
            appkeyPref.setText(appKey);

            EditTextPreference routerPref = (EditTextPreference) findPreference("environment_router");
            routerPref.setOnPreferenceChangeListener(this);
            String router = EnvironmentPrefs.getKeyedString(getActivity(),
                    envIndex, "environment_router");
            routerPref.setSummary(router);
            routerPref.setText(router);

            EditTextPreference accessEntryPref = (EditTextPreference) findPreference("environment_access_entry");
            accessEntryPref.setOnPreferenceChangeListener(this);
            String accessEntry = EnvironmentPrefs.getKeyedString(getActivity(),
                    envIndex, "environment_access_entry");
            accessEntryPref.setSummary(accessEntry);
            accessEntryPref.setText(accessEntry);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Only a change of environment needs a reload here; edits to the text fields already
            // refresh in onPreferenceChange.
            if ("environment_type".equals(key)) {
                refreshSummaries();
            }
        }

    }

}

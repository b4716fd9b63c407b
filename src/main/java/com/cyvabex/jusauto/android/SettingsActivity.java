/*
 * Shows the settings screen. The activity adds a SettingsFragment under a titled toolbar, and the
 * fragment wires up its preference entries. The account and about entries open those screens, and
 * the update entry asks the update library to check. The two Bluetooth checkboxes are read from
 * and written to the profile database's extra parameters, and the provision is saved after each
 * change.
 */
package com.cyvabex.jusauto.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.settings.AboutActivity;
import com.cyvabex.settings.AccountActivity;
import com.tencent.bugly.beta.Beta;

public class SettingsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.string.Settings));

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(AppResourceIds.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like Back; the superclass handler still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers itself on the keyed entries: onPreferenceClick handles taps on account, about and
     * update, and onPreferenceChange stores the two Bluetooth checkboxes.
     */
    public final static class SettingsFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.xml.settings);
            // Keys must match those in the settings XML, because findPreference returns null for
            // an unknown key.
            findPreference("account").setOnPreferenceClickListener(this);
            CheckBoxPreference enablePref = (CheckBoxPreference) findPreference("enable_with_bluetooth");
            enablePref.setOnPreferenceChangeListener(this);
            // Each checkbox is set from the stored parameter, so it shows the saved value rather
            // than the XML default.
            enablePref.setChecked(isEnableWithBluetooth());

            CheckBoxPreference disablePref = (CheckBoxPreference) findPreference("disable_with_bluetooth");
            disablePref.setOnPreferenceChangeListener(this);
            disablePref.setChecked(isDisableWithBluetooth());
            findPreference("about").setOnPreferenceClickListener(this);
            findPreference("settings_check_update").setOnPreferenceClickListener(this);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            boolean handled = true;

            String key = preference.getKey();
            switch (key) {
                case "account":
                    startActivity(new Intent(getActivity(), AccountActivity.class));
                    break;

                case "about":
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;

                case "settings_check_update":
                    Beta.checkUpgrade();
                    // Returns false even after starting the check, so the default preference click
                    // handling still runs.
                    handled = false;
                    break;

                default:
                    handled = false;
                    break;
            }

            return handled;
        }

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean handled = true;

            String key = preference.getKey();
            switch (key) {
                case "enable_with_bluetooth":
                    // newValue is the checkbox's proposed Boolean, stored as "true" or "false"
                    // text; returning true lets the checkbox take the new state.
                    MtcProfDb.Mtc_ProfDbSetExtParm("enable_with_bluetooth", String.valueOf(((Boolean) newValue).booleanValue()));
                    MtcProf.Mtc_ProfSaveProvision();
                    break;

                case "disable_with_bluetooth":
                    MtcProfDb.Mtc_ProfDbSetExtParm("disable_with_bluetooth", String.valueOf(((Boolean) newValue).booleanValue()));
                    MtcProf.Mtc_ProfSaveProvision();
                    break;

                default:
                    // Returning false for any other key rejects the change.
                    handled = false;
                    break;
            }

            return handled;
        }

        public static boolean isEnableWithBluetooth() {
            // An empty or missing parameter gives false, and Boolean.valueOf is true only for
            // "true" in any case, so "yes" or "1" also read as false.
            boolean ret = false;
            String value = MtcProfDb.Mtc_ProfDbGetExtParm("enable_with_bluetooth");
            if (!TextUtils.isEmpty(value)) {
                try {
                    ret = Boolean.valueOf(value);
                } catch (Exception ignore) {
                }
            }
            return ret;
        }

        /**
         * Parsed the same way as isEnableWithBluetooth, for the disable key.
         */
        public static boolean isDisableWithBluetooth() {
            boolean ret = false;
            String value = MtcProfDb.Mtc_ProfDbGetExtParm("disable_with_bluetooth");
            if (!TextUtils.isEmpty(value)) {
                try {
                    ret = Boolean.valueOf(value);
                } catch (Exception ignore) {
                }
            }
            return ret;
        }
    }
}

/*
 * Shows call settings on a preference screen hosted by SettingsCallActivity. Click entries open
 * the decline-response, call-notification and traffic-mode screens, and the two traffic entries
 * pass different values to the same screen. Those entries show the current mode name as their
 * summary. It is set at creation and again in onResume, so a change made on the traffic screen
 * shows on return. The echo cancellation switch calls two MtcMdm methods with opposite values.
 */
package com.cyvabex.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.helper.AndroidUtils;

public class SettingsCallActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.Settings_call));

        // Only a fresh start adds the fragment, so recreation does not stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content, new SettingsCallFragment()).commit();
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

    public static final class SettingsCallFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        /**
         * Kept as fields so onResume can refresh their summaries.
         */
        private Preference wifiTrafficPref;
        private Preference cellularTrafficPref;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.XmlRes.settings_call);
            findPreference("settings_decline_responses").setOnPreferenceClickListener(this);
            findPreference("settings_decline_call_notify").setOnPreferenceClickListener(this);
            // When the video add/remove setting is off, the video call entry is removed from the
            // "settings_call" screen instead of getting a click listener.
            if (AdvancedSettingsActivity.isVideoAddRemoveEnabled(getActivity())) {
                findPreference("settings_video_call").setOnPreferenceClickListener(this);
            } else {
                PreferenceScreen callScreen = (PreferenceScreen)findPreference("settings_call");
                callScreen.removePreference(findPreference("settings_video_call"));
            }
            findPreference("settings_prompt_before_regular_call").setOnPreferenceChangeListener(this);
            wifiTrafficPref = findPreference("settings_wifi_traffic_mode");
            wifiTrafficPref.setOnPreferenceClickListener(this);
            wifiTrafficPref.setSummary(TrafficModeSettings.getWifiTrafficModeName(getActivity()));
            cellularTrafficPref = findPreference("settings_cellular_traffic_mode");
            cellularTrafficPref.setOnPreferenceClickListener(this);
            cellularTrafficPref.setSummary(TrafficModeSettings.getCellularTrafficModeName(getActivity()));
            findPreference("settings_mobile_net_prompt_for_video_call").setOnPreferenceChangeListener(this);
            findPreference("settings_echo_cancellation").setOnPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-read on each resume, after the user may have changed a mode in
            // TrafficModeSettings.
            wifiTrafficPref.setSummary(TrafficModeSettings.getWifiTrafficModeName(getActivity()));
            cellularTrafficPref.setSummary(TrafficModeSettings.getCellularTrafficModeName(getActivity()));
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent;
            // A click on the video call entry, or on any key without a case, starts nothing; every
            // click returns true.
            switch(preference.getKey()) {
                case "settings_decline_responses":
                    intent = new Intent(getActivity(), DeclineResponsesActivity.class);
                    startActivity(intent);
                    break;
                case "settings_decline_call_notify":
                    intent = new Intent(getActivity(), CallNotifySettingsActivity.class);
                    startActivity(intent);
                    break;
                case "settings_wifi_traffic_mode":
                    intent = new Intent(getActivity(), TrafficModeSettings.class);
                    // The Wi-Fi entry passes 1 and the cellular entry 2 in "extra_traffic_mode";
                    // otherwise the two branches are identical.
                    intent.putExtra("extra_traffic_mode", 1);
                    startActivity(intent);
                    break;
                case "settings_cellular_traffic_mode":
                    intent = new Intent(getActivity(), TrafficModeSettings.class);
                    intent.putExtra("extra_traffic_mode", 2);
                    startActivity(intent);
                    break;
            }
            return true;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            // Both prompt keys need no action here; returning true lets their new values be
            // stored.
            if (key.equals("settings_prompt_before_regular_call")) {
                // Do nothing.
            } else if (key.equals("settings_mobile_net_prompt_for_video_call")) {
                // Do nothing.
            } else if (key.equals("settings_echo_cancellation")) {
             // Turning the switch on calls Mtc_MdmAnSetCstmAec with 1 and Mtc_MdmAnSetCstmAgc with
             // 0; turning it off swaps the values, so this switch never sets both to the same
             // value.
             if ((Boolean)newValue) {
                 MtcMdm.Mtc_MdmAnSetCstmAec(1);
                 MtcMdm.Mtc_MdmAnSetCstmAgc(0);
             } else {
                 MtcMdm.Mtc_MdmAnSetCstmAec(0);
                 MtcMdm.Mtc_MdmAnSetCstmAgc(1);
             }
            }
            return true;
        }

    }

}

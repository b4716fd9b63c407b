/*
 * Chooses call media settings from a per-network traffic mode. The wifi and cellular modes live as
 * profile ext params holding "0" to "2"; when absent or out of range, a default comes from a
 * country-keyed resource table matched against the profile's country code. applyTrafficMode sets
 * bitrate mode, resolution, audio ARS range and VAD for the current network's mode, and
 * applyVideoBitrate sets a call's video bitrate from a second country-keyed table indexed by that
 * same mode. Both tables are parsed and checked on first use, then cached in static fields.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.cyvabex.R;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds.ArrayResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.widget.RadioButtonPreference;

import java.util.Arrays;
import java.util.List;

/**
 * Mode indexes are 0 hd, 1 clear and 2 smooth, matching validTrafficModes. Wifi and cellular
 * choices are stored separately as profile ext params. As a screen it is the picker for one of
 * them: extra_traffic_mode 1 picks the wifi mode and 2 the cellular mode.
 */
public class TrafficModeSettings extends BaseActionBarActivity {

    /**
     * Country-code and "wifi;cellular" mode-name pairs from traffic_mode_default_settings, loaded
     * by getDefaultTrafficMode.
     */
    private static String[] defaultTrafficModes;
    /**
     * A name's position is its mode index, so "hd", "clear" and "smooth" map to 0, 1 and 2.
     */
    private final static List<String> validTrafficModes =
            Arrays.asList("hd", "clear", "smooth");

    public static void applyVideoBitrate(Context context, int call) {
        int cstmSendBitrateStart, cstmAutoBitrate, cstmSendBitrateCeiling;

        // With 720p on, fixed values 50 and 2000 are used and the bitrate table is not read.
        if (AdvancedSettingsPrefs.isResolution720pEnabled(context)) {
            cstmSendBitrateStart = 50;
            cstmAutoBitrate = 2000;
            cstmSendBitrateCeiling = 0;
        } else {
            if (videoBitrateSettings == null) {
                videoBitrateSettings = context.getResources()
                        .getStringArray(ArrayResourceIds.traffic_mode_video_bitrate_range);
                // Runs only when the table is first loaded. Odd entries must hold three
                // "start~upper" pairs joined by ";", one per mode; splitting on "~" or ";" yields
                // six numbers, checked pairwise.
                for (int i = 1, cnt = videoBitrateSettings.length; i < cnt; i += 2) {
                    String[] numbers = videoBitrateSettings[i].split("~|;");
                    checkRange(Integer.valueOf(numbers[0]), Integer.valueOf(numbers[1]));
                    checkRange(Integer.valueOf(numbers[2]), Integer.valueOf(numbers[3]));
                    checkRange(Integer.valueOf(numbers[4]), Integer.valueOf(numbers[5]));
                }
            }

            String mcc = MtcProfDb.Mtc_ProfDbGetCountryCode();
            // Entry 1 is the first setting, used when no country code matches.
            int defaultBitrate = 1;

            String bitrateSetting = videoBitrateSettings[defaultBitrate];
            // Even positions are country codes, compared ignoring case; a match takes the setting
            // right after it.
            for (int i = 0, cnt = videoBitrateSettings.length; i < cnt; i += 2) {
                if (videoBitrateSettings[i].equalsIgnoreCase(mcc)) {
                    bitrateSetting = videoBitrateSettings[i + 1];
                    break;
                }
            }

            String[] multiSettings = bitrateSetting.split(";");
            // Example: setting "100~500;80~300;50~150" on a data network with cellular mode 2
            // picks "50~150", giving start 50 and auto 150.
            String[] rangeSplited = AccountManager.isDataNetwork()
                    ? multiSettings[getCellularTrafficMode(context)].split("~")
                    : multiSettings[getWifiTrafficMode(context)].split("~");
            cstmSendBitrateStart = Integer.valueOf(rangeSplited[0]);
            cstmAutoBitrate = Integer.valueOf(rangeSplited[1]);
            cstmSendBitrateCeiling = 0;
        }

        // Start and auto values are scaled by 1000, e.g. 50 becomes 50000; the ceiling 0 and the
        // 30 pass unchanged.
        MtcCallExt.Mtc_CallArsSetVideoParm(call,
                cstmSendBitrateStart * 1000,
                cstmAutoBitrate * 1000,
                cstmSendBitrateCeiling,
                30);
    }

    public static void applyTrafficMode(Context context) {
        int mode = AccountManager.isDataNetwork()
                ? getCellularTrafficMode(context)
                : getWifiTrafficMode(context);
        applyModeSettings(context, mode);
    }

    /**
     * Stored text must parse as an int, as Integer.valueOf throws NumberFormatException otherwise;
     * values outside 0..2 keep the country default.
     */
    private static int getWifiTrafficMode(Context context) {
        int defaultTrafficMode = getDefaultTrafficMode(context, true);
        String str = MtcProfDb.Mtc_ProfDbGetExtParm("settings_wifi_traffic_mode");
        if (!TextUtils.isEmpty(str)) {
            final int index = Integer.valueOf(str);
            if (index >= 0 && index <= 2) {
                defaultTrafficMode = index;
            }
        }
        return defaultTrafficMode;
    }

    /**
     * Same rule as the wifi lookup, using the cellular ext param and the second default mode.
     */
    private static int getCellularTrafficMode(Context context) {
        int defaultTrafficMode = getDefaultTrafficMode(context, false);
        String str = MtcProfDb.Mtc_ProfDbGetExtParm("settings_cellular_traffic_mode");
        if (!TextUtils.isEmpty(str)) {
            final int index = Integer.valueOf(str);
            if (index >= 0 && index <= 2) {
                defaultTrafficMode = index;
            }
        }
        return defaultTrafficMode;
    }

    /**
     * Modes 0 hd, 1 clear, 2 smooth set bitrate modes 3, 2, 1, widths 640 (1280 with 720p on),
     * 640, 320, audio ARS upper values 70000, 50000, 20000, and VAD on only for smooth. Any other
     * index changes nothing.
     */
    private static void applyModeSettings(Context context, int index) {
        switch (index) {
            case 0:
                MtcMdm.Mtc_MdmAnSetBitrateMode(3);           // hd
                MtcMdm.Mtc_MdmAnSetSendBitrateMode(3);
                if (AdvancedSettingsPrefs.isResolution720pEnabled(context)) {
                    MtcMdm.Mtc_MdmAnSetResolution(1280, AndroidUtils.calculateScreenWidth(context, 1280));
                } else {
                    MtcMdm.Mtc_MdmAnSetResolution(640, AndroidUtils.calculateScreenWidth(context, 640));
                }
                MtcMdm.Mtc_MdmAnSetCstmAudioArs(10000, 70000); // min bitrate, max bitrate
                MtcCallDb.Mtc_CallDbSetVadEnable(false);
                MtcCallDb.Mtc_CallDbSetVadMode((short) 0);
                break;
            case 1:
                MtcMdm.Mtc_MdmAnSetBitrateMode(2);           // clear
                MtcMdm.Mtc_MdmAnSetSendBitrateMode(2);
                MtcMdm.Mtc_MdmAnSetResolution(640, AndroidUtils.calculateScreenWidth(context, 640));
                MtcMdm.Mtc_MdmAnSetCstmAudioArs(10000, 50000); // min bitrate, max bitrate
                MtcCallDb.Mtc_CallDbSetVadEnable(false);
                MtcCallDb.Mtc_CallDbSetVadMode((short) 0);
                break;
            case 2:
                MtcMdm.Mtc_MdmAnSetBitrateMode(1);           // smooth
                MtcMdm.Mtc_MdmAnSetSendBitrateMode(1);
                MtcMdm.Mtc_MdmAnSetResolution(320, AndroidUtils.calculateScreenWidth(context, 320));
                MtcMdm.Mtc_MdmAnSetCstmAudioArs(10000, 20000); // min bitrate, max bitrate
                MtcCallDb.Mtc_CallDbSetVadEnable(true);
                MtcCallDb.Mtc_CallDbSetVadMode((short) 0);
                break;
        }
    }

    /**
     * Stores hd and saves the provision; media settings change now only while wifi is the current
     * network.
     */
    static void resetWifiTrafficMode(Context context) {
        MtcProfDb.Mtc_ProfDbSetExtParm("settings_wifi_traffic_mode", "0");
        MtcProf.Mtc_ProfSaveProvision();
        if (!AccountManager.isDataNetwork()) {
            applyModeSettings(context, 0);
        }
    }

    /**
     * Cellular counterpart, applying hd at once only while on a data network.
     */
    static void resetCellularTrafficMode(Context context) {
        MtcProfDb.Mtc_ProfDbSetExtParm("settings_cellular_traffic_mode", "0");
        MtcProf.Mtc_ProfSaveProvision();
        if (AccountManager.isDataNetwork()) {
            applyModeSettings(context, 0);
        }
    }

    /**
     * The traffic_mode names array must list modes in index order, with at least three entries.
     */
    static String getWifiTrafficModeName(Context context) {
        String[] modeNames = context.getResources().getStringArray(ArrayResourceIds.traffic_mode);
        return modeNames[getWifiTrafficMode(context)];
    }

    static String getCellularTrafficModeName(Context context) {
        String[] modeNames = context.getResources().getStringArray(ArrayResourceIds.traffic_mode);
        return modeNames[getCellularTrafficMode(context)];
    }

    /**
     * Rejects a negative start or a start above its upper bound, e.g. "300~200".
     */
    private static void checkRange(int start, int upper) {
        if (start < 0 || start > upper) {
            throw new IllegalArgumentException();
        }
    }

    private static int getDefaultTrafficMode(Context context, boolean isWifi) {
        // Each value's first two ";" tokens must be valid mode names, or loading throws
        // IllegalArgumentException.
        if (defaultTrafficModes == null) {
            defaultTrafficModes = context.getResources()
                    .getStringArray(ArrayResourceIds.traffic_mode_default_settings);
            for (int i = 1, cnt = defaultTrafficModes.length; i < cnt; i += 2) {
                String[] modes = defaultTrafficModes[i].split(";");
                for (int j = 0; j < 2; ++j) {
                    if (validTrafficModes.indexOf(modes[j]) < 0) {
                        throw new IllegalArgumentException();
                    }
                }
            }
        }

        String mcc = MtcProfDb.Mtc_ProfDbGetCountryCode();
        String trafficModeInfo = "";
        // An exact match wins; otherwise the first pair's value stays as fallback, since later
        // non-matches no longer overwrite it. Example: with pairs A "hd;smooth" and B
        // "clear;clear", country B gives wifi 1, and any unlisted country gives cellular 2 from A.
        for (int i = 0, cnt = defaultTrafficModes.length; i < cnt; i += 2) {
            if (defaultTrafficModes[i].equalsIgnoreCase(mcc)) {
                trafficModeInfo = defaultTrafficModes[i + 1];
                break;
            } else if (TextUtils.isEmpty(trafficModeInfo)) {
                trafficModeInfo = defaultTrafficModes[i + 1];
            }
        }

        String[] modes = trafficModeInfo.split(";");
        // Token 0 is the wifi mode and token 1 the cellular mode.
        return validTrafficModes.indexOf(modes[isWifi ? 0 : 1]);
    }

    /**
     * Country-code and bitrate-setting pairs from traffic_mode_video_bitrate_range, loaded by
     * applyVideoBitrate.
     */
    private static String[] videoBitrateSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // A missing extra defaults to 1, the wifi picker.
        AndroidUtils.setupToolbarWithTitle(this, getString(getIntent().getIntExtra("extra_traffic_mode", 1) == 1
                ? R.string.Wifi_traffic_mode : R.string.Cellular_traffic_mode));

        // Added on a fresh start only; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new TrafficModeFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the mode names in mode-index order with the current mode checked. A choice is stored,
     * applied to the current network and closes the screen.
     */
    public static final class TrafficModeFragment extends BasePreferenceFragment
            implements RadioButtonPreference.OnRadioButtonClickListener {

        private boolean isWifi;

        @Override
        public void onCreatePreferences() {
            isWifi = getActivity().getIntent().getIntExtra("extra_traffic_mode", 1) == 1;
            int mode = isWifi ? getWifiTrafficMode(getActivity()) : getCellularTrafficMode(getActivity());
            String[] modeNames = getResources().getStringArray(ArrayResourceIds.traffic_mode);
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
            for (int i = 0; i < modeNames.length; i++) {
                RadioButtonPreference radioButton = new RadioButtonPreference(getPreferenceManager().getContext());
                // The key is the mode index as text and is stored directly as the ext param that
                // the getters parse back.
                radioButton.setKey(String.valueOf(i));
                radioButton.setTitle(modeNames[i]);
                radioButton.setChecked(i == mode);
                radioButton.listener = this;
                getPreferenceScreen().addPreference(radioButton);
            }
        }

        @Override
        public void onRadioButtonClick(RadioButtonPreference preference) {
            MtcProfDb.Mtc_ProfDbSetExtParm(isWifi ? "settings_wifi_traffic_mode" : "settings_cellular_traffic_mode",
                    preference.getKey());
            MtcProf.Mtc_ProfSaveProvision();
            // Applies the mode of the current network, which is the one just chosen only if that
            // network was the one edited; finish then closes the picker.
            applyTrafficMode(getActivity());
            getActivity().finish();
        }
    }
}

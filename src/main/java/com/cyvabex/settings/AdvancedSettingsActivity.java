package com.cyvabex.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.relation.RelationManager;

/**
 * Hosts AdvancedSettingsFragment. The static helpers read flags from the default shared
 * preferences, so callers need no instance of this screen.
 */
public class AdvancedSettingsActivity extends BaseActionBarActivity {

    /**
     * Reads the value stored under "version_advanced_video_add_remove". It is false when the key
     * has never been written.
     */
    public static boolean isVideoAddRemoveEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("version_advanced_video_add_remove", false);
    }

    /**
     * Works like the helper above for "version_advanced_auto_answer", and is false until the user
     * sets it.
     */
    public static boolean isAutoAnswerEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("version_advanced_auto_answer", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(ResourceIds.StringRes.Advanced));

        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // the existing fragment, and adding another would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ResourceIds.IdRes.content, new AdvancedSettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, but the item still falls through to the superclass and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Advanced setting fragment.
     */
    public static final class AdvancedSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        // Unlink relation
        PreferenceScreen screen;
        PreferenceCategory unlinkCategory;
        /**
         * This is set only from the relation query callback, so it stays false if the query fails.
         */
        boolean linked = false;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(ResourceIds.XmlRes.advanced_settings);
            // Unlink FB & Phone relation
            screen = (PreferenceScreen) findPreference("version_advanced_screen");
            unlinkCategory = (PreferenceCategory) findPreference("version_advanced_category_unlink");
            findPreference("version_advanced_unlink_facebook").setOnPreferenceClickListener(this);
            // The unlink category starts in the same state used after an unlink or a not-linked
            // result. It changes only when the relation query reports both accounts present.
            screen.removePreference(unlinkCategory);

            // Mdm settings.
            ((CheckBoxPreference) findPreference("version_advanced_mdm")).setChecked(MtcCallDb.Mtc_CallDbGetMdmEnable());
            findPreference("version_advanced_mdm").setOnPreferenceChangeListener(this);
            EditTextPreference mdmIpPref = (EditTextPreference) findPreference("version_advanced_mdm_server_ip");
            // Unlike the bitrate field below, the MDM address fields are seeded with an empty
            // string instead of a stored value. Edits to them stay on these preferences and are
            // not passed to MtcCallDb or MtcMdm.
            mdmIpPref.setSummary("");
            mdmIpPref.setDefaultValue("");
            mdmIpPref.setOnPreferenceChangeListener(this);
            EditTextPreference mdmPortPref = (EditTextPreference) findPreference("version_advanced_mdm_server_port");
            mdmPortPref.setSummary("");
            mdmPortPref.setDefaultValue("");
            mdmPortPref.setOnPreferenceChangeListener(this);

            // Network Video fix bitrate.
            String bitrateStr = String.valueOf(MtcCallDb.Mtc_CallDbGetVideoArsFixBitrate());
            // The stored bitrate is shown as its decimal text, so 500 becomes "500".
            EditTextPreference fixBitratePref = (EditTextPreference) findPreference("version_advanced_fix_bitrate");
            fixBitratePref.setSummary(bitrateStr);
            fixBitratePref.setDefaultValue(bitrateStr);
            fixBitratePref.setOnPreferenceChangeListener(this);

            // Resolution to 720p toggle switch.
            findPreference("version_advanced_resolution_720p").setOnPreferenceChangeListener(this);

            // Resolution auto resize toggle switch.
            ((CheckBoxPreference) findPreference("version_advanced_auto_resize")).setChecked(MtcCallDb.Mtc_CallDbGetResolutionControl());
            findPreference("version_advanced_auto_resize").setOnPreferenceChangeListener(this);

            ((CheckBoxPreference) findPreference("version_advanced_audio_red")).setChecked(MtcCallDb.Mtc_CallDbGetAudioRed());
            findPreference("version_advanced_audio_red").setOnPreferenceChangeListener(this);

            ((CheckBoxPreference) findPreference("version_advanced_sdp_compress")).setChecked(MtcCallDb.Mtc_CallDbGetSdpComp());
            findPreference("version_advanced_sdp_compress").setOnPreferenceChangeListener(this);

            // Show environment settings.
            findPreference("environment").setOnPreferenceClickListener(this);

            ((CheckBoxPreference) findPreference("version_advanced_arc_tcp")).setChecked(MtcProvDb.Mtc_ProvDbGetArcTcpMode());
            findPreference("version_advanced_arc_tcp").setOnPreferenceChangeListener(this);

            ((CheckBoxPreference) findPreference("version_advanced_arc_rudp")).setChecked(MtcCallDb.Mtc_CallDbGetArcRudpMode());
            findPreference("version_advanced_arc_rudp").setOnPreferenceChangeListener(this);

            ((CheckBoxPreference) findPreference("version_advanced_nack")).setChecked(MtcCallDb.Mtc_CallDbGetAudioNackEnable());
            findPreference("version_advanced_nack").setOnPreferenceChangeListener(this);

            // SRTP index: 0 = off, 1 = authentication only, 2 = encrypt RTP and RTCP
            int value = MtcCallDb.Mtc_CallDbGetSrtpCryptoType();
            // The index comes from engine state. Crypto type 0 gives 0. Any other type gives 2 if
            // RTCP encryption is on, else 1. RTP encryption is not consulted.
            int encryptIdx = 0;
            if (value != 0) {
                encryptIdx = MtcCallDb.Mtc_CallDbGetSrtpEncryptRtcp() ? 2 : 1;
            }
            ListPreference srtpPref = (ListPreference) findPreference("version_advanced_srtp");
            srtpPref.setValueIndex(encryptIdx);
            srtpPref.setSummary(srtpPref.getValue());
            srtpPref.setOnPreferenceChangeListener(this);

            // Check facebook & phone relation when advanced setting page display.
            RelationManager.getInstance().queryRelations(new RelationManager.QueryCallback() {
                @Override
                public void onQueryResult(boolean result) {
                    if (result) {
                        // Linked means both a Facebook id and a phone number are non-empty. If
                        // either is missing, the account counts as not linked.
                        linked = !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetFacebook()) && !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPhone());
                        if (linked) {
                            screen.addPreference(unlinkCategory);
                        } else {
                            screen.removePreference(unlinkCategory);
                        }
                    }
                }
            });
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            switch (preference.getKey()) {
                case "version_advanced_resolution_720p":
                    if ((Boolean)newValue) {
                        // Both traffic modes are reset before the fixed 1280x720 resolution is
                        // applied.
                        TrafficModeSettings.resetWifiTrafficMode(getActivity());
                        TrafficModeSettings.resetCellularTrafficMode(getActivity());
                        MtcMdm.Mtc_MdmAnSetResolution(1280, 720);
                    } else {
                        MtcMdm.Mtc_MdmAnSetResolution(0, 0);
                    }
                    break;
                case "version_advanced_auto_resize":
                    // Here and in the cases below, a non-Boolean value is ignored while the method
                    // still returns true.
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetResolutionControl((Boolean)newValue);
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case "version_advanced_audio_red":
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetAudioRed((Boolean)newValue);
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case "version_advanced_sdp_compress":
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetSdpComp((Boolean)newValue);
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case "version_advanced_mdm":
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetMdmEnable((Boolean)newValue);
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case "version_advanced_arc_tcp":
                    if (newValue instanceof Boolean) {
                        MtcProvDb.Mtc_ProvDbSetArcTcpMode((Boolean)newValue);
                    }
                    break;
                case "version_advanced_arc_rudp":
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetArcRudpMode((Boolean)newValue);
                    }
                    break;
                case "version_advanced_nack":
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetAudioNackEnable((Boolean)newValue);
                    }
                    break;
                case "version_advanced_mdm_server_ip": {
                    String value = (String) newValue;
                    preference.setSummary(value);
                    preference.setDefaultValue(value);
                    break;
                }
                case "version_advanced_mdm_server_port": {
                    String value = (String) newValue;
                    preference.setSummary(value);
                    preference.setDefaultValue(value);
                    break;
                }
                case "version_advanced_fix_bitrate": {
                    String value = (String) newValue;
                    int bitrate;
                    try {
                        bitrate = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    preference.setSummary(value);
                    preference.setDefaultValue(value);
                    // Edits are parsed as a decimal int, so "800" sets 800.
                    MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(bitrate);
                    break;
                }
                case "version_advanced_srtp": {
                    ListPreference listPreference = (ListPreference) preference;
                    listPreference.setSummary((String) newValue);
                    int value = listPreference.findIndexOfValue((String) newValue);
                    // The value is treated as the SRTP index described in onCreatePreferences. Index
                    // 1 or 2 always sets crypto type 1 with RTP authentication, and 2 also
                    // encrypts both RTP and RTCP. Index 0 only clears the crypto type and leaves
                    // the other SRTP flags as they were.
                    if(value == 0) {
                        MtcCallDb.Mtc_CallDbSetSrtpCryptoType(0);
                    } else  {
                        MtcCallDb.Mtc_CallDbSetSrtpCryptoType(1);
                        MtcCallDb.Mtc_CallDbSetSrtpAuthRtp(true);
                        if(value == 1) {
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtp(false);
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtcp(false);
                        } else {
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtp(true);
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtcp(true);
                        }
                    }
                    MtcProf.Mtc_ProfSaveProvision();
                    break;
                }
            }
            // This returns true unless a bitrate edit is not a decimal int, so every other change
            // is accepted, including keys not handled above.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            switch (key) {
                case "environment":
                    startActivity(new Intent(getActivity(), EnvironmentActivity.class));
                    break;
                case "version_advanced_unlink_facebook":
                    // Unlinking starts only after the user confirms with OK. Cancel does nothing.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(ResourceIds.StringRes.Unlink_facebook);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog stays up until the unbind callback returns, whatever the
                            // result.
                            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, null);
                            RelationManager.getInstance().unbind(MtcUeDb.Mtc_UeDbGetFacebook(), new RelationManager.UnbindCallback() {
                                @Override
                                public void onUnbindResult(boolean result) {
                                    progressDialog.dismiss();
                                    if (result) {
                                        screen.removePreference(unlinkCategory);
                                        // Clearing the stored Facebook id keeps a later relation
                                        // query from counting this account as linked.
                                        MtcUeDb.Mtc_UeDbSetFacebook(null);
                                        Toast.makeText(getActivity(), ResourceIds.StringRes.Unlink_facebook_successfully, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getActivity(), ResourceIds.StringRes.Unlink_facebook_failed, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.create().show();
                    break;
            }
            return true;
        }
    }
}

/*
 * Shows an app version screen: the app label with its version, build digits and channel meta-data,
 * then version strings reported by native components. Tapping the mmp entry starts an MMP
 * download, and the advanced entry opens AdvancedSettingsActivity; every click is reported as
 * handled.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.MenuItem;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.lemon.MtcVer;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;

public class VersionActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(ResourceIds.StringRes.Version));

        // The fragment manager restores the fragment after recreation, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.IdRes.content, new VersionActivity.VersionFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the item still reaches super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class VersionFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceClickListener {

        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(ResourceIds.PrefRes.version);

            findPreference("version_appname").setTitle(AccountManager.getAppLabel());
            // The summary reads like "2.1 (34567) " followed by the channel meta-data value.
            findPreference("version_appname").setSummary(getVersionWithBuild(getActivity()) + " "
                    + AndroidUtils.getMetaData(getActivity(), "UMENG_CHANNEL"));
            findPreference("version_avatar").setSummary(MtcVer.Mtc_GetAvatarVersion());
            findPreference("version_giraffe").setSummary(MtcVer.Mtc_GetGiraffeVersion());
            findPreference("version_grape").setSummary(Zmf.getVersion());
            findPreference("version_lemon").setSummary(MtcVer.Mtc_GetLemonVersion());
            findPreference("version_melon").setSummary(MtcMedia.Mtc_GetMelonVersion());
            findPreference("version_watermelon").setSummary(MtcMedia.Mtc_GetMmeVersion());
            // Only this entry and the advanced one get click listeners; the other summaries are
            // fixed text.
            findPreference("version_mmp").setSummary(Integer.toString(MtcMdm.Mtc_MdmGetMmpVersion()));
            findPreference("version_mmp").setOnPreferenceClickListener(this);
            findPreference("version_advanced").setOnPreferenceClickListener(this);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            final String key = preference.getKey();
            if ("version_mmp".equals(key)) {
                MtcMdm.Mtc_MdmDownloadMmp();
            } else if ("version_advanced".equals(key)) {
                final Intent intent = new Intent(getActivity(), AdvancedSettingsActivity.class);
                startActivity(intent);
            }
            // Returns true for any key, including keys without a branch.
            return true;
        }

        /**
         * Appends the last five digits of versionCode in parentheses, e.g. versionName "2.1" with
         * code 1234567 gives "2.1 (34567)". A code under five digits makes substring throw, which
         * is not caught; a failed package lookup yields "".
         */
        private static String getVersionWithBuild(Context context) {
            final PackageManager pm = context.getPackageManager();

            String ret = "";
            try {
                final PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                final String code = Integer.toString(info.versionCode);
                ret = info.versionName + " (" + code.substring(code.length() - 5) + ")";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ret;
        }

        /**
         * Returns versionName alone, or "" when the package lookup fails.
         */
        public static String getVersionName(Context context) {
            final PackageManager pm = context.getPackageManager();

            String ret = "";
            try {
                final PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                ret = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

}

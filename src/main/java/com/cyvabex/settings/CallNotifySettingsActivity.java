package com.cyvabex.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.sdk.CallManager;

/**
 * Edits the three call notify texts, which are stored as provision parameters.
 */
public class CallNotifySettingsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.Notify_with_text));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content, new CallNotifyFragment()).commit();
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
     * 通知消息设置
     */
    public static final class CallNotifyFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
        /**
         * Matches the three CallNotifyTxt keys read in loadCallNotifyTexts.
         */
        private static final int NUM_TXT = 3;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.XmlRes.call_notify);
            loadCallNotifyTexts();
        }

        /**
         * Falls back to the default string resource when the parameter is missing or empty. A text
         * stored as empty therefore shows its default.
         */
        private String getCallNotifyText(Context context, String key, int defaultResId) {
            String strNotify = CallManager.readProvisionParam(key);
            if (TextUtils.isEmpty(strNotify)) {
                strNotify = context.getString(defaultResId);
            }
            return strNotify;
        }

        private void setCallNotifyTextPreference(EditTextPreference preference, String text) {
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(text);
            preference.setText(text);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A null value writes nothing, and the method still returns false.
            if (newValue != null) {
                String val = newValue.toString();
                CallManager.writeProvisionParam(preference.getKey(), val);
                // All three texts are reloaded after a write, so the preferences show what the
                // provision parameters now hold.
                loadCallNotifyTexts();
            }
            // Returning false keeps the preference framework from storing the value itself, so the
            // provision parameter is the only copy.
            return false;
        }

        private void loadCallNotifyTexts() {
            Context context = getActivity();
            String[] notifyTxts = new String[NUM_TXT];
            notifyTxts[0] = getCallNotifyText(context, "CallNotifyTxt1", AppResourceIds.StringRes.Call_notify_default_text_1);
            notifyTxts[1] = getCallNotifyText(context, "CallNotifyTxt2", AppResourceIds.StringRes.Call_notify_default_text_2);
            notifyTxts[2] = getCallNotifyText(context, "CallNotifyTxt3", AppResourceIds.StringRes.Call_notify_default_text_3);

            EditTextPreference CallNotifyTxt1 = (EditTextPreference) findPreference("CallNotifyTxt1");
            setCallNotifyTextPreference(CallNotifyTxt1, notifyTxts[0]);

            EditTextPreference CallNotifyTxt2 = (EditTextPreference) findPreference("CallNotifyTxt2");
            setCallNotifyTextPreference(CallNotifyTxt2, notifyTxts[1]);

            EditTextPreference CallNotifyTxt3 = (EditTextPreference) findPreference("CallNotifyTxt3");
            setCallNotifyTextPreference(CallNotifyTxt3, notifyTxts[2]);
        }

    }
}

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
 * Edits the three decline reply texts, which are stored as CallManager extension parameters.
 */
public class DeclineResponsesActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.Decline_with_text));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content, new DeclineFragment()).commit();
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
     * 拒绝消息设置
     */
    public static final class DeclineFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
        /**
         * Matches the three DeclineText keys read in loadDeclineTexts.
         */
        private static final int NUM_TXT = 3;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.XmlRes.decline_responses);
            loadDeclineTexts();
        }

        /**
         * Falls back to the default string resource when the parameter is missing or empty. A text
         * stored as empty therefore shows its default.
         */
        private String getDeclineText(Context context, String key, int defaultResId) {
            String strDecline = CallManager.getExtParam(key);
            if (TextUtils.isEmpty(strDecline)) {
                strDecline = context.getString(defaultResId);
            }
            return strDecline;
        }

        private void setDeclineTextPreference(EditTextPreference preference, String text) {
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(text);
            preference.setText(text);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A null value writes nothing, and the method still returns false.
            if (newValue != null) {
                String val = newValue.toString();
                CallManager.setExtParam(preference.getKey(), val);
                // All three texts are reloaded after a write, so the preferences show what the
                // extension parameters now hold.
                loadDeclineTexts();
            }
            // Returning false keeps the preference framework from storing the value itself, so the
            // extension parameter is the only copy.
            return false;
        }

        private void loadDeclineTexts() {
            Context context = getActivity();
            String[] declineTxts = new String[NUM_TXT];
            declineTxts[0] = getDeclineText(context, "DeclineText1", AppResourceIds.StringRes.Sorry_I_cant_talk_right_now);
            declineTxts[1] = getDeclineText(context, "DeclineText2", AppResourceIds.StringRes.I_am_on_my_way);
            declineTxts[2] = getDeclineText(context, "DeclineText3", AppResourceIds.StringRes.Can_I_call_you_later);
            EditTextPreference declineTxt1 = (EditTextPreference) findPreference("DeclineText1");
            setDeclineTextPreference(declineTxt1, declineTxts[0]);
            EditTextPreference declineTxt2 = (EditTextPreference) findPreference("DeclineText2");
            setDeclineTextPreference(declineTxt2, declineTxts[1]);
            EditTextPreference declineTxt3 = (EditTextPreference) findPreference("DeclineText3");
            setDeclineTextPreference(declineTxt3, declineTxts[2]);
        }

    }
}

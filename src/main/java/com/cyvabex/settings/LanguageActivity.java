/*
 * Lets the user pick the app language from radio buttons on a preference screen hosted by
 * LanguageActivity. onCreatePreferences builds the language list and a button list in the same
 * order, so one index identifies both a button and its code, then checks the button whose code
 * matches the saved language. A click checks only that button and records its code in
 * selectedCode. The Done action saves that code, sets the profile language from the device locale,
 * brings MainActivity to the front and applies the locale to the application context.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.analytics.EventParams;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.avatar.Language;
import com.cyvabex.avatar.ProfileBean;
import com.cyvabex.avatar.ProfileManager;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.widget.RadioButtonPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.Language));

        // Only a fresh start adds the fragment, so recreation does not stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content, new LanguageFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id. home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs a stored code, either "auto" or a language and country joined by ";", with the label
     * shown to the user.
     */
    static final class LanguageItem {
        String code;
        String label;
        public LanguageItem(String code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    public static final class LanguageFragment extends BasePreferenceFragment
            implements RadioButtonPreference.OnRadioButtonClickListener {

        /**
         * Static, so it is shared by every fragment instance and rebuilt each time
         * onCreatePreferences runs. onRadioButtonClick reads it.
         */
        private static List<LanguageItem> languages;
        /**
         * Filled on each onCreatePreferences call in the same order as buildLanguages, so a
         * button's index is its language's index.
         */
        private final ArrayList<RadioButtonPreference> radioButtons = new ArrayList<>();
        /**
         * Starts as the saved code and changes only through radio clicks; Done writes it as is.
         */
        private String selectedCode;

        @Override
        public void onCreatePreferences() {
            addPreferencesFromResource(AppResourceIds.XmlRes.language);
            // Assigns the static list that onRadioButtonClick indexes into.
            languages = buildLanguages(getActivity());

            // The add order below must match buildLanguages: both have fifteen entries, with auto
            // first and Hindi last.
            radioButtons.add((RadioButtonPreference) findPreference("language_auto"));
            radioButtons.add((RadioButtonPreference) findPreference("language_germany"));
            radioButtons.add((RadioButtonPreference) findPreference("language_english"));
            radioButtons.add((RadioButtonPreference) findPreference("language_spanish"));
            radioButtons.add((RadioButtonPreference) findPreference("language_french"));
            radioButtons.add((RadioButtonPreference) findPreference("language_italian"));
            radioButtons.add((RadioButtonPreference) findPreference("language_dutch"));
            radioButtons.add((RadioButtonPreference) findPreference("language_portuguese"));
            radioButtons.add((RadioButtonPreference) findPreference("language_russian"));
            radioButtons.add((RadioButtonPreference) findPreference("language_arabic"));
            radioButtons.add((RadioButtonPreference) findPreference("language_simple_chinese"));
            radioButtons.add((RadioButtonPreference) findPreference("language_traditional_chinese"));
            radioButtons.add((RadioButtonPreference) findPreference("language_japanese"));
            radioButtons.add((RadioButtonPreference) findPreference("language_korean"));
            radioButtons.add((RadioButtonPreference) findPreference("language_hindi"));
            for (RadioButtonPreference radioButton : radioButtons) {
                // Each button reports clicks to onRadioButtonClick.
                radioButton.listener = this;
            }

            selectedCode = LanguagePrefs.getLanguage(getActivity());
            // A second list built the same way; inside this method it shadows the static field.
            List<LanguageItem> languages = buildLanguages(getActivity());
            for (int i = 0; i < languages.size(); i++) {
                LanguageItem item = languages.get(i);
                // Example: a saved "ja;JP" matches index 12, so the Japanese button is checked and
                // all others unchecked. An empty or unknown saved code matches nothing, and no
                // button is changed.
                if (TextUtils.equals(item.code, selectedCode)) {
                    RadioButtonPreference rb = radioButtons.get(i);
                    for (RadioButtonPreference r : this.radioButtons) {
                        r.setChecked(r == rb);
                    }
                }
            }

            // Needed so onCreateOptionsMenu is called and the Done action appears.
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(AppResourceIds.MenuRes.action_done, menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == AppResourceIds.IdRes.action_done) {
                // apply updates the in-memory preferences at once and writes to disk later, so
                // later reads in this process see the new code.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("key_language", selectedCode).apply();

                ProfileBean profileBean =  new ProfileBean();
                Context context = getActivity();
                ArrayList<Language> languages = ProfileManager.getInstance().getLanguages();
                // The profile language comes from the device locale, not from selectedCode.
                // Example: a "de_DE" locale matches the first profile language whose code is a
                // prefix of it, such as "de".
                Locale locale = AndroidUtils.getLocale(context);
                String localeStr = locale.getLanguage() + "_" + locale.getCountry();
                Language selected = null;
                for (Language language : languages) {
                    if (localeStr.startsWith(language.code)) {
                        selected = language;
                        break;
                    }
                }
                // If no code is a prefix, the profile falls back to English with code "en".
                if (selected == null) {
                    // The device language is not in the list, report it to analytics.
                    Analytics.dispatch("incorrect_language_name", new EventParams().put("info", localeStr).bundle);
                    // Set English by default
                    selected = new Language("en", context.getResources().getString(ResourceIds.StringRes.English));
                }
                profileBean.language = selected;
                ProfileManager.getInstance().updateProfile(profileBean);

                // MainActivity is brought forward before the locale is applied to the application
                // context.
                MainActivity.bringToFront(getActivity());
                AndroidUtils.applyLocale(getActivity().getApplicationContext());
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onRadioButtonClick(RadioButtonPreference preference) {
            // Preferences not in this fragment's list are ignored.
            if (radioButtons.contains(preference)) {
                for (RadioButtonPreference r : this.radioButtons) {
                    r.setChecked(r == preference);
                }

                // The clicked button's index is looked up in the static list, which has the same
                // order as radioButtons.
                selectedCode = languages.get(radioButtons.indexOf(preference)).code;
            }
        }

        /**
         * Builds a new list with localized labels on each call. Its order defines the index shared
         * with radioButtons, and GeneralActivity also uses it to look up the summary label.
         */
        public static List<LanguageItem> buildLanguages(Context context) {
            List<LanguageItem> languages = new ArrayList<>();
            languages.add(new LanguageItem("auto", context.getString(
                    AppResourceIds.StringRes.Auto)));
            languages.add(new LanguageItem("de;DE", context.getString(
                    AppResourceIds.StringRes.Germany)));
            languages.add(new LanguageItem("en;US", context.getString(
                    AppResourceIds.StringRes.English)));
            languages.add(new LanguageItem("es;ES", context.getString(
                    AppResourceIds.StringRes.Spanish)));
            languages.add(new LanguageItem("fr;FR", context.getString(
                    AppResourceIds.StringRes.French)));
            languages.add(new LanguageItem("it;IT", context.getString(
                    AppResourceIds.StringRes.Italian)));
            languages.add(new LanguageItem("nl;NL", context.getString(
                    AppResourceIds.StringRes.Dutch)));
            languages.add(new LanguageItem("pt;PT", context.getString(
                    AppResourceIds.StringRes.Portuguese)));
            languages.add(new LanguageItem("ru;RU", context.getString(
                    AppResourceIds.StringRes.Russian)));
            languages.add(new LanguageItem("ar;AR", context.getString(
                    AppResourceIds.StringRes.Arabic)));
            languages.add(new LanguageItem("zh;CN", context.getString(
                    AppResourceIds.StringRes.Simple_Chinese)));
            languages.add(new LanguageItem("zh;TW", context.getString(
                    AppResourceIds.StringRes.Traditional_Chinese)));
            languages.add(new LanguageItem("ja;JP", context.getString(
                    AppResourceIds.StringRes.Japanese)));
            languages.add(new LanguageItem("ko;KR", context.getString(
                    AppResourceIds.StringRes.Korean)));
            languages.add(new LanguageItem("hi;IN", context.getString(
                    AppResourceIds.StringRes.Hindi)));
            return languages;
        }

    }

}

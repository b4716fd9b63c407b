/*
 * Hosts the About and help preference list inside a single-fragment layout. The activity adds
 * AboutHelpFragment to the content container. The fragment inflates its entries from XML and
 * registers itself as the click listener for three keys. It then sends each click to the about
 * screen, a browser view of the FAQ URL, or FeedbackActivity. The toolbar's home button acts like
 * the back button.
 */
package com.cyvabex.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.MenuItem;
import android.widget.Toast;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.helper.AndroidUtils;

public class AboutHelpActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);

        // set title
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.About_and_help));

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content, new AboutHelpFragment()).commit();
        }
    }

    public static final class AboutHelpFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

        @Override
        public final void onCreatePreferences()
        {
            addPreferencesFromResource(AppResourceIds.XmlRes.about_help);

            // Each of the three keys must exist in the about_help XML. findPreference returns null
            // for a missing key, and calling the setter on null would throw a
            // NullPointerException.
            findPreference("settings_about").setOnPreferenceClickListener(this);
            findPreference("settings_faq").setOnPreferenceClickListener(this);
            findPreference("settings_feedback").setOnPreferenceClickListener(this);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference)
        {
            String key = preference.getKey();

            if ( key.equals("settings_about") ) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
            else if ( key.equals("settings_faq") ) {
                // Only the FAQ branch guards against ActivityNotFoundException. When no app can
                // view the URL, the user gets a short toast instead of a crash.
                try {
                    String faq_url = getString(AppResourceIds.StringRes.faq_url);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(faq_url)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), AppResourceIds.StringRes.Can_not_open_web_page, Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
            else if ( key.equals("settings_feedback") ) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }

            // Returns true for every key, including ones not matched above, so the click always
            // counts as handled.
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A home tap runs back navigation and still falls through to super, so the return value
        // comes from the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows a searchable list of countries with pinned headers and returns the one the user taps to
 * the activity that started it. onCreate puts a SearchView into the action bar and attaches a
 * CountryCodeAdapter to the list, as both its adapter and its scroll listener. Each query change
 * writes the adapter's searchMode flag and filteredCountries list directly and then notifies it,
 * so this activity and the adapter share that state. A tap reaches onSelected, which reads the
 * Country from the view's tag.
 */
package com.cyvabex.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.common.R;
import com.cyvabex.util.CountryCodes;
import com.cyvabex.widget.PinnedHeaderListView;

import java.lang.reflect.Field;
import java.util.Locale;

public class CountryListActivity extends BaseActionBarActivity implements SearchView.OnQueryTextListener {

    private PinnedHeaderListView countryList;
    private CountryCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countrycode);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar bar = getSupportActionBar();
        SearchView searchView = new SearchView(this);
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
            bar.setTitle(getString(R.string.Country_Region));
            bar.setCustomView(searchView);
        }

        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getString(R.string.Find_country_region));
        searchView.findViewById(
                R.id.search_plate).setBackgroundResource(R.drawable.bg_search_textfield_selector);

        // Walks fixed child positions inside the SearchView (the first child, its third child,
        // that child's second child, then its first child) to reach the text field. The casts
        // throw if the SearchView arranges its children differently.
        LinearLayout ll = (LinearLayout)searchView.getChildAt(0);
        LinearLayout ll2 = (LinearLayout)ll.getChildAt(2);
        LinearLayout ll3 = (LinearLayout)ll2.getChildAt(1);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView)ll3.getChildAt(0);
        autoComplete.setHintTextColor(getResources().getColor(R.color.search_hint_text_color));
        autoComplete.setTextColor(getResources().getColor(R.color.search_text_color));
        // Set cursor
        try {
            // Uses reflection to reach the private search text view and set its hidden cursor
            // drawable resource to 0. Any reflection failure is caught and printed, so the screen
            // still opens.
            Field cursorResId = TextView.class.getDeclaredField("mCursorDrawableRes");
            Field theSearchView = SearchView.class.getDeclaredField("mSearchSrcTextView");
            theSearchView.setAccessible(true);
            cursorResId.setAccessible(true);
            cursorResId.set(theSearchView.get(searchView), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Expands the search field but clears its focus, so the full list shows first.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.clearFocus();

        countryList = (PinnedHeaderListView) findViewById(R.id.lst_countrycode);
        adapter = new CountryCodeAdapter(this);
        countryList.setAdapter(adapter);
        countryList.setOnScrollListener(adapter);
        countryList.setDividerHeight(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the adapter is cleared, later query callbacks fall through and return false.
        if (adapter != null) adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            // An empty query only turns searchMode off and leaves filteredCountries as it was.
            // Otherwise the text is lowercased with the default locale and matched against each
            // lowercased name and each raw dial code. Typing "ger" keeps every name containing
            // "ger", and typing "86" keeps every dial code containing "86".
            boolean isModeSearch = !newText.isEmpty();
            adapter.searchMode = isModeSearch;
            if (isModeSearch) {
                Locale locale = Locale.getDefault();
                newText = newText.toLowerCase(locale);
                adapter.filteredCountries.clear();
                for (CountryCodes.Country country : adapter.countries) {
                    if (country.name.toLowerCase(locale).contains(newText) || country.dialCode.contains(newText)) {
                        adapter.filteredCountries.add(country);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Fast scroll is on only for the full list, when the query is empty; the
            // always-visible scroll bar follows the same rule from Honeycomb on.
            countryList.setFastScrollEnabled(newText.isEmpty());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                countryList.setFastScrollAlwaysVisible(newText.isEmpty());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onSelected(View v) {
        final CountryCodes.Country country = (CountryCodes.Country) v.getTag();
        String dialCode = country.dialCode;
        // A country with an empty dial code is ignored and the screen stays open. Otherwise the
        // result is RESULT_OK with the dial code and the country as extras.
        if (!TextUtils.isEmpty(dialCode)) {
            Intent data = new Intent();
            data.putExtra("extra_country_code", dialCode);
            data.putExtra("extra_country", country);
            setResult(RESULT_OK, data);
            finish();
        }
    }


}

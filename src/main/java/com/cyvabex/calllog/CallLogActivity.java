/*
 * Hosts CallLogFragment in the single-fragment layout under a toolbar titled CallLogs, and makes
 * the toolbar's home button act as Back.
 */
package com.cyvabex.calllog;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.helper.AndroidUtils;

public class CallLogActivity extends BaseActionBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.activity_single_fragment);

        AndroidUtils.setupToolbar(this);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("CallLogs");
        }

        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(AppResourceIds.id.content, new CallLogFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}

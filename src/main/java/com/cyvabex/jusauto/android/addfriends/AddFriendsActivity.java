/*
 * Hosts AddFriendsFragment in a single-fragment layout under a toolbar titled for adding friends.
 * It passes the intent's "scenario" int to the fragment, or -1 when the extra is absent, and
 * treats the toolbar home button as a back press.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.helper.AndroidUtils;

public class AddFriendsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.LayoutRes.activity_single_fragment);
        AndroidUtils.setupToolbar(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(AppResourceIds.StringRes.Add_friends);
        }

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            final int scenario = getIntent().getIntExtra("scenario", -1);
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.content,
                    AddFriendsFragment.newInstance(scenario)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }

        if (!handled) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}

/*
 * Hosts an InfoFragment under a toolbar, built from whichever extras one of the three static start
 * helpers put on the launching intent: a facebook_id, a call_log_list array with contact_info, or
 * a uid. onCreate passes the whole extras bundle to InfoFragment.newInstance and adds the fragment
 * only on a fresh start, because on recreation the fragment manager restores the one it already
 * holds.
 */
package com.cyvabex.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.data.CallLog;
import com.cyvabex.helper.AndroidUtils;

import java.util.List;

public class InfoActivity extends BaseActionBarActivity {

    /**
     * Start info activity via facebook social info.
     */
    public static void startWithFacebookId(Context context, String facebookId) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("facebook_id", facebookId);
        context.startActivity(intent);
    }

    /**
     * Start info activity via callLogs and ContactInfo.
     */
    @SuppressWarnings("WeakerAccess")
    public static void startWithCallLogs(Context context, List<CallLog> callLogs, ContactInfo contactInfo) {
        Intent intent = new Intent(context, InfoActivity.class);
        // The list becomes a Parcelable array so it fits in one intent extra; an empty list gives
        // a zero-length array, and a null list throws here.
        intent.putExtra("call_log_list", callLogs.toArray(new Parcelable[callLogs.size()]));
        intent.putExtra("contact_info", contactInfo);
        context.startActivity(intent);
    }

    /**
     * Start info activity via uid.
     */
    public static void startWithUid(Context context, String uid) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.activity_info);
        AndroidUtils.setupToolbar(this);

        if (savedInstanceState == null) {
            InfoFragment fragment = InfoFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.id.fragment, fragment).commit();
        }
    }

    @Override
    protected void onPause() {
        // Unless the intent carries a group_call_log_list array, which none of the helpers above
        // set, pausing also runs onBackPressed, so the screen closes as soon as it loses the
        // foreground.
        if (getIntent().getParcelableArrayExtra("group_call_log_list") == null)
            onBackPressed();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // The toolbar's up arrow acts like Back; any other item goes to the base class, whose
        // answer is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}

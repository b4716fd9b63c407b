/*
 * Opens the URL carried in the "extra_url" extra with a view intent; a missing or empty URL does
 * nothing.
 */
package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class MtcUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String url = intent.getStringExtra("extra_url");
        if (!TextUtils.isEmpty(url)) {
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from a
            // receiver's context rather than from an activity.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the URL is opened after a one-second delay.
                AccountManager.handler.postDelayed(new Runnable() {
                    public final void run() {
                        context.startActivity(viewIntent);
                    }
                }, 1000);
            } else {
                context.startActivity(viewIntent);
            }
        }
    }

}

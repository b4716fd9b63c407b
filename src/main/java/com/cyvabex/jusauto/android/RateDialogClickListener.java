/*
 * Handles the choice made in the rating dialog by item index, and logs an analytics event for
 * each. Choosing 0 opens the market page, falling back to the website; choosing 1 opens the
 * feedback screen through the RateManager's application context; choosing 2 only logs.
 */
package com.cyvabex.jusauto.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.settings.FeedbackActivity;

final class RateDialogClickListener implements DialogInterface.OnClickListener {

    private final RateManager rateManager;
    private final Context context;

    /**
     * Private, so instances are made only through create.
     */
    private RateDialogClickListener(RateManager rateManager, Context context) {
        this.rateManager = rateManager;
        this.context = context;
    }

    public static DialogInterface.OnClickListener create(RateManager rateManager, Context context) {
        return new RateDialogClickListener(rateManager, context);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index other than 0, 1 or 2 does nothing and logs nothing.
        switch (which) {

            case 0: /* 5 STAR */

                Analytics.dispatch("rate_a_five", (Bundle) null);
                Intent intentToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(AppResourceIds.string.jusauto_market_url)));
                // If no app can handle the market URL, the website URL is tried; if that also
                // fails, the click ends silently.
                try {
                    context.startActivity(intentToMarket);
                } catch (ActivityNotFoundException e2) {
                    Intent intentToWebSite = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(AppResourceIds.string.jusauto_website_url)));
                    try {
                        context.startActivity(intentToWebSite);
                    } catch (ActivityNotFoundException ignore) {
                    }
                }
                break;

            case 1: /* < 5 STAR */
                Analytics.dispatch("rate_negative_comments", (Bundle) null);

                Intent intentToFeedback = new Intent(context, FeedbackActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context held by rateManager rather than from an activity.
                intentToFeedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateManager.appContext.startActivity(intentToFeedback);

                break;

            case 2: /* LATER */
                Analytics.dispatch("rate_later", (Bundle) null);
                break;
        }
    }
}

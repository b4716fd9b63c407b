/*
 * Stand-in for the Facebook SDK's ShareDialog (share service). The stand-in has no web dialog: a
 * link can be shared when the Facebook app (com.facebook.katana) is installed, and showing hands
 * the link to that app as text to post.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private static final String FACEBOOK = "com.facebook.katana";

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return isInstalled(FACEBOOK);
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
        send(activity, FACEBOOK, shareContent);
    }

    /** Looks the app up in the application's package manager, as the SDK does. */
    static boolean isInstalled(String packageName) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void send(Activity activity, String packageName, ShareLinkContent content) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(packageName).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + " " + content.getContentUrl()));
    }
}

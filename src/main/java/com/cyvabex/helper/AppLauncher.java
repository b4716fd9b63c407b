package com.cyvabex.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.crossbowffs.remotepreferences.RemotePreferences;
import com.cyvabex.res.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;

/**
 * Static helpers for the other calling app: an install check, a login match and the store launch,
 * and the invite to this app. The singleton itself holds no state.
 */
public class AppLauncher {

    private static volatile AppLauncher instance = null;

    private AppLauncher() {
    }

    public static AppLauncher getInstance() {
        if (instance == null) {
            synchronized (AppLauncher.class) {
                if (instance == null) {
                    instance = new AppLauncher();
                }
            }
        }
        return instance;
    }

    public static boolean isAppInstalled(Context context) {
        return AndroidUtils.isPackageInstalled(context, "com.juphoon.cyvabex");
    }

    /**
     * True when the SDK's logged-in user equals the "login_user" saved by either package.
     * False when no user is logged in to the SDK.
     */
    public static boolean isLoggedIn(Context context) {
        String username = AccountManager.getLoginedUser();
        SharedPreferences prefs1 = new RemotePreferences(
                context, "com.juphoon.cyvabex", "status");
        SharedPreferences prefs2 = new RemotePreferences(
                context, "com.cyvabex.android.pro", "status");
        return !TextUtils.isEmpty(username)
                && (TextUtils.equals(username, prefs1.getString("login_user", null))
                || TextUtils.equals(username, prefs2.getString("login_user", null)));
    }

    /**
     * Opens the store page. If no activity handles it, the APK download link is tried, and if that
     * also fails nothing happens. NEW_TASK lets this start from a non-Activity context.
     */
    public static void openMarket(Context context) {
        Uri uri = Uri.parse(context.getString(R.string.cyvabex_market_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri apkUri = Uri.parse(context.getString(R.string.cyvabex_apk_url));
            intent = new Intent(Intent.ACTION_VIEW, apkUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Offers the share sheet to invite the named peer to this app.
     */
    public final void requestInvite(FragmentActivity activity, String name) {
        ShareSheet.show(activity, new ShareContent.ShareContentBuilder()
                .setTitle(name)
                .setType(2)
                .setMessage("info").info);
    }

}

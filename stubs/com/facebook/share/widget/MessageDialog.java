/*
 * Stand-in for the Facebook SDK's MessageDialog (share service): a link can be shared when the
 * Messenger app (com.facebook.orca) is installed, and showing hands the link to Messenger as text
 * to send.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {

    private static final String MESSENGER = "com.facebook.orca";

    public MessageDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return ShareDialog.isInstalled(MESSENGER);
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
        ShareDialog.send(activity, MESSENGER, shareContent);
    }
}

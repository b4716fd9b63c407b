/*
 * Stand-in for the Facebook SDK's MessageDialog (share service). This device has no Messenger
 * app, so no content can be shown; a show request is logged.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {

    public MessageDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return false;
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
        Log.i("MessageDialog", "not shown: " + shareContent);
    }
}

/*
 * Stand-in for the QQ Open SDK's QQShare (QQ share service): the share's title, summary and target
 * URL go to the QQ app (com.tencent.mobileqq) as text, and the listener hears that it completed.
 * The app checks that QQ is installed before it shares.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl")));
        listener.onComplete(null);
    }
}

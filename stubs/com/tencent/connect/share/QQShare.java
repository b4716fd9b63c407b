/*
 * Stand-in for the QQ Open SDK's QQShare (QQ share service): no QQ app takes the share on this
 * device, so the request is logged and the listener hears that it was cancelled.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("QQShare", "shareToQQ " + params);
        listener.onCancel();
    }
}

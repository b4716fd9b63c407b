/*
 * Stand-in for the QQ Open SDK's QQAuth (QQ sign-in service): holds the app's token.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }
}

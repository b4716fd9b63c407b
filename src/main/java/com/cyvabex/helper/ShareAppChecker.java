package com.cyvabex.helper;

import android.app.Activity;

/**
 * Whether the chat apps the share sheet offers are installed.
 */
public final class ShareAppChecker {

    public static boolean isWeChatInstalled(Activity activity) {
        return AndroidUtils.isPackageInstalled(activity, "com.tencent.mm");
    }

    public static boolean isWhatsAppInstalled(Activity activity) {
        return AndroidUtils.isPackageInstalled(activity, "com.whatsapp");
    }
}

package com.cyvabex.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;

/**
 * Opens the share sheet titled with the phone number given to the constructor, using type 2 and
 * the "no_cyvabex" message.
 */
public final class CallWithoutAppListener implements DialogInterface.OnClickListener {

    final AppLauncher launcher;
    final Activity activity;
    final String title;

    public CallWithoutAppListener(AppLauncher launcher, Activity activity, String phone) {
        this.launcher = launcher;
        this.activity = activity;
        this.title = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ShareSheet.show(activity, new ShareContent.ShareContentBuilder()
                .setTitle(title)
                .setType(2)
                .setMessage("no_cyvabex")
                .info);
    }
}

package com.cyvabex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.c.a.ac;

/**
 * Shows the IM notification once an avatar image load ends.
 */
final class AvatarTarget implements ac {
    final Context context;
    final String displayName;
    final String text;

    AvatarTarget(Context context, String displayName, String text) {
        this.context = context;
        this.displayName = displayName;
        this.text = text;
    }

    /**
     * The loaded image becomes the large icon.
     */
    @Override
    public final void a(Bitmap bitmap) {
        ImNotifier.showNotification(context, displayName, text, bitmap);
    }

    /**
     * No image: showNotification falls back to the app icon.
     */
    @Override
    public final void a() {
        ImNotifier.showNotification(context, displayName, text, null);
    }
}

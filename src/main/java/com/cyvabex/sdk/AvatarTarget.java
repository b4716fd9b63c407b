/*
 * Picasso target that turns a loaded avatar into an IM notification: on success the bitmap becomes
 * the large icon, and on failure the notification is shown without one. Either way the target
 * first removes itself from ImNotifier.avatarTargets, which holds it strongly until the load ends.
 */
package com.cyvabex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class AvatarTarget implements Target {
    final Context context;
    final String displayName;
    final String text;

    AvatarTarget(Context context, String displayName, String text) {
        this.context = context;
        this.displayName = displayName;
        this.text = text;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ImNotifier.avatarTargets.remove(this);
        ImNotifier.showNotification(context, displayName, text, bitmap);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        ImNotifier.avatarTargets.remove(this);
        ImNotifier.showNotification(context, displayName, text, null);
    }

    /**
     * Nothing to do before the load; the placeholder is not used.
     */
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}

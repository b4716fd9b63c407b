/*
 * Concrete sticky service for the app, with a driving-mode notification icon from Lollipop onward.
 * startRegisteredNotify sends it a "Registered" command through startService. That command is
 * consumed here without touching the resident notification, while every other start falls through
 * to the base class.
 */
package com.cyvabex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyvabex.AppResourceIds;

public class JusAutoService extends JStickyService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A "Registered" command returns START_STICKY directly and skips the base class's
        // notification check; any other type value falls through to super.
        if (intent != null && intent.hasExtra("type")) {
            switch(intent.getStringExtra("type")) {
                case "Registered": {
                    intent.getStringExtra("uri");
                    intent.getStringExtra("name");
                    return START_STICKY;
                }
                default: {
                    break;
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected final int getNotificationIconRes() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? AppResourceIds.AppDrawableRes.ic_notify_drive_mode
                : AppResourceIds.AppDrawableRes.ic_notify_default;
    }

    /**
     * Only the operation "Registered" starts the service; any other operation does nothing.
     */
    public static void startRegisteredNotify(Context context, String uri, String operation, String name) {
        Context appContext = context.getApplicationContext();
        switch (operation) {
            case "Registered": {
                Intent intent = new Intent(appContext, JusAutoService.class);
                intent.putExtra("type", "Registered");
                intent.putExtra("uri", uri);
                intent.putExtra("name", name);
                appContext.startService(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}

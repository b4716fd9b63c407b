/*
 * Lazily created process-wide singleton that keeps the application context, which
 * RateDialogClickListener uses to start the feedback screen.
 */
package com.cyvabex.jusauto.android;

import android.annotation.SuppressLint;
import android.content.Context;

public class RateManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile RateManager instance;

    public static RateManager getInstance(Context context) {
        // Double-checked locking on the volatile field creates one instance; the context passed to
        // any later call is ignored.
        if (instance == null) {
            synchronized (RateManager.class) {
                if (instance == null)
                    instance = new RateManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    Context appContext;

    private RateManager(Context context) {
        this.appContext = context;
    }
}

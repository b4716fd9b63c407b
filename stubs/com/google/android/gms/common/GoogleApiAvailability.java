/*
 * Stand-in for Play services' GoogleApiAvailability (Google services host): the stand-in Firebase
 * services are always there, so the check answers success (0) and no error needs resolving.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void showErrorNotification(Context context, int errorCode) {
    }
}

/*
 * Exposes the "status" preference file through a content provider under the app's package
 * authority. DrivingModeManager writes last_driving_time there through RemotePreferences.
 */
package com.cyvabex.jusauto.android;

import com.crossbowffs.remotepreferences.RemotePreferenceProvider;

public class StatusPreferenceProvider extends RemotePreferenceProvider {

    public StatusPreferenceProvider() {
        super("com.cyvabex.jusauto.android", new String[] {"status"});
    }
}

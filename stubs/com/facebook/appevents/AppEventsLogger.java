/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app events analytics service): events and the
 * push registration id are logged, not sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i("AppEventsLogger", "push registration id " + registrationId);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", "event " + eventName + " " + parameters);
    }
}

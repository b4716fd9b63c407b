/*
 * Application variant that uses Firebase logging, FriendsManager as the Facebook helper,
 * LaunchActivity2 as the login screen and FacebookBinder for logins. It registers FCM on login and
 * unregisters it on logout.
 */
package com.cyvabex.app;

import android.app.Activity;

import com.cyvabex.analytics.BaseLogger;
import com.cyvabex.analytics.FirebaseLogger;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.facebook.FacebookBindHelper;
import com.cyvabex.facebook.FacebookBinder;
import com.cyvabex.facebook.FriendsManager;
import com.cyvabex.login.LaunchActivity2;
import com.cyvabex.push.fcm.FcmRegistrar;
import com.cyvabex.sdk.Logger;

public class JApplication2 extends JusAutoApplication {
    @Override
    public void onCreate() {
        // Must be set before super.onCreate so that initSdk takes the crash-reporting branch
        // instead of StrictMode.
        Logger.debugEnabled = false;
        super.onCreate();
    }

    @Override
    public final BaseFacebookHelper getAppBase() {
        if (appBase == null) {
            appBase = FriendsManager.getInstance();
        }
        return appBase;
    }

    @Override
    public final BaseLogger getNotifier() {
        if (notifier == null) {
            notifier = new FirebaseLogger(this);
        }
        return notifier;
    }

    @Override
    public final Class<? extends Activity> getLoginActivityClass() {
        return LaunchActivity2.class;
    }

    @Override
    public final FacebookBindHelper createLoginHelper(Activity activity) {
        return new FacebookBinder(activity);
    }

    @Override
    public final void onLoggedIn() {
        super.onLoggedIn();
        FcmRegistrar.register(JApplication.instance);
    }

    @Override
    public final void onLoggedOut() {
        // Unregistered before the base logout work runs.
        FcmRegistrar.unregister();
        super.onLoggedOut();
    }
}

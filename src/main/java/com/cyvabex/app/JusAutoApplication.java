/*
 * Application subclass for the driving-oriented app variant. It supplies the concrete activity,
 * service and migration classes to the shared base. It also hooks the login, logout, session and
 * connection-state callbacks to refresh notifications, push registration, server friends and the
 * moment catcher's data loading. Startup work runs only in the main process.
 */
package com.cyvabex.app;

import android.app.Activity;

import com.cyvabex.AppResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.jusauto.android.call.CallActivity;
import com.cyvabex.jusauto.android.call2.TextToSpeechHelper;
import com.cyvabex.jusauto.android.status.DrivingModeManager;
import com.cyvabex.push.mipush.MiPushManager;
import com.cyvabex.sdk.ImNotifier;
import com.cyvabex.sdk.Logger;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.share.ShareContent;

public class JusAutoApplication extends JApplication {

    @Override
    public final String getShareText(ShareContent shareContent) {
        DrivingModeManager drivingModeManager = DrivingModeManager.getInstance(this);
        // Driving counts as recent when the last driving time is under 180000 ms, three minutes,
        // ago. At 120000 ms the driving-mode texts are used; at 200000 ms the base class text is
        // used.
        boolean isDriving = System.currentTimeMillis() - drivingModeManager.lastDrivingTime < 180000;
        return isDriving ? DrivingModeManager.getInstance(this).drivingMode
                ? getString(AppResourceIds.AppStringRes.Share_content_driving_description)
                : getString(AppResourceIds.AppStringRes.Share_content_not_driving_description)
                : super.getShareText(shareContent);
    }

    @Override
    public final Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public final Class<? extends Activity> getCallActivityClass() {
        return CallActivity.class;
    }

    @Override
    public final Class<? extends JStickyService> getStickyServiceClass() {
        return JusAutoService.class;
    }

    @Override
    public final AppMigrationProvider getRealmMigration() {
        return new AppRealmMigration();
    }

    @Override
    public void onCreate() {
        // Application.onCreate runs in every process of the app, so the setup below is limited to
        // the process whose name equals the package name.
        super.onCreate();
        // Main process only.
        String processName = AndroidUtils.getProcessName(this);
        String packageName = getPackageName();
        if (processName.equals(packageName)) {
            TextToSpeechHelper.getInstance(this);
            // The real catcher is installed before the registry call on the next line, which would
            // otherwise reach the do-nothing default.
            MomentCatcherRegistry.setCatcher(MomentCatcherImpl.getInstance());
            MomentCatcherRegistry.tryUpdateUnblockData();
            ImNotifier.init(this);
        }
    }

    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        MiPushManager.start(instance);
        ImNotifier.refresh();
        // Data for the moment catcher is loaded at login only while the app is not in the
        // foreground.
        if (!inForeground) {
            MomentCatcherImpl.getInstance().onNeedLoadData();
        }
    }

    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        // Driving mode is switched off at logout, so the next session does not start in it.
        DrivingModeManager.getInstance(instance).setDrivingMode(false);
        MiPushManager.stop(instance);
        ImNotifier.cancelNotifications(instance);
        MomentCatcherImpl.onEveryLogoutOk();
    }

    @Override
    public final void onStateChanged(int state, int state_ext) {
        String logInfo = "mtcDelegateStateChanged:" + state;
        Logger.logInfo(TAG, logInfo);
        // The sticky service may not be running; when it is, its notification text is refreshed
        // for the new state before the base class handles the change.
        if (JStickyService.instance != null) {
            JStickyService.instance.checkResidentNotification();
        }
        super.onStateChanged(state, state_ext);
    }

    @Override
    public final void onSessionStart() {
        super.onSessionStart();
        ImNotifier.refresh();
        ServerFriendManager.onLoginOk();
    }

    @Override
    public final void onSessionEnd() {
        super.onSessionEnd();
        ImNotifier.refresh();
    }

    @Override
    public final int getChannelType() {
        return CHANNEL_AUTO;
    }
}

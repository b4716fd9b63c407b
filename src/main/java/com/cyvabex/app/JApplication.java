/*
 * Sets up the app process and keeps the cloud client (the Mtc* calls), login state and device info
 * in step with each other. onCreate runs initSdk only in the main process. initSdk wires up crash
 * reporting or StrictMode, analytics and AccountManager. For a saved user it then opens the
 * client, rebuilds device info or just reapplies the environment depending on whether the app
 * version changed, and posts a login. Login changes arrive through onStateChanged and
 * onNetworkChanged and lead to onLoggedIn or onLoggedOut, which subclasses extend. Foreground
 * tracking uses the static inForeground flag plus a delayed wakeupRunnable on
 * AccountManager.handler, and the auto-time setting is cached and refreshed by a SettingObserver.
 */
package com.cyvabex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.crossbowffs.remotepreferences.RemotePreferences;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.analytics.BaseLogger;
import com.cyvabex.analytics.EventSink;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.calllog.CallLogManager;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.facebook.FacebookBindHelper;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.PhoneNumberHelper;
import com.cyvabex.login.LaunchActivity;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.SettingObserver;
import com.cyvabex.settings.EnvironmentPrefs;
import com.cyvabex.share.ShareContent;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.CountryCodes;
import com.cyvabex.util.LoginCache;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Abstract base for the application class. Subclasses supply the main, call and sticky-service
 * classes and may replace the Facebook helper, the logger and the login screen.
 */
public abstract class JApplication extends Application
        implements AccountManager.StateListener, SettingObserver.SettingListener {

    static final String TAG = JApplication.class.getSimpleName();

    /**
     * Set only in the main process, by onCreate. Static helpers such as applyEnvironment and
     * initDeviceInfo use it as their Context, so in other processes it stays null.
     */
    public static JApplication instance;
    protected BaseFacebookHelper appBase;
    protected BaseLogger notifier;

    /**
     * Read by onLoggedIn to decide whether to call Mtc_CliWakeup(false). wakeupRunnable sets it
     * true once the onBackground delay has passed.
     */
    static boolean inForeground = true;
    /**
     * Cached Settings.System.AUTO_TIME value, refreshed only by initSdk and onSettingChanged.
     */
    private static int autoTimeSetting;

    private static int unusedCounter = 0;

    public static int CHANNEL_AUTO = 0x00;
    public static int CHANNEL_CALL = 0x01;

    /**
     * Static, so there is one value for the whole process. It stays CHANNEL_AUTO unless the
     * APP_CHANNEL meta-data is "juscall".
     */
    private static int channelType = CHANNEL_AUTO;

    @Override
    public void onCreate() {
        super.onCreate();

        // Android runs Application.onCreate in every process of the app; comparing the process
        // name with the package name limits setup to the main process.
        final String processName = AndroidUtils.getProcessName(this);
        if (processName.equals(getPackageName())) {
            instance = this;

            final String channelName = AndroidUtils.getMetaData(this, "APP_CHANNEL");
            // Any value other than these two names leaves the default CHANNEL_AUTO in place.
            if ("jusauto".equals(channelName)) {
                channelType = CHANNEL_AUTO;
            } else if ("juscall".equals(channelName)) {
                channelType = CHANNEL_CALL;
            }

            initSdk();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before any class in them is used, which is why it runs
        // here, ahead of onCreate.
        MultiDex.install(this);
    }

    public final void initSdk() {
        // Debug builds get StrictMode logging only; crash reporting and update handling are set up
        // just for non-debug builds.
        if (Logger.debugEnabled) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        } else {
            final BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppVersion(AndroidUtils.getVersionCode(this));
            strategy.setAppChannel(AndroidUtils.getMetaData(this, "UMENG_CHANNEL"));
            Beta.autoInit = true;
            // Automatic update checks are off; JMainActivity asks for one with Beta.checkUpgrade
            // when it starts.
            Beta.autoCheckUpgrade = false;
            Beta.upgradeListener = new UpgradeListener() {
                @Override
                public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                    final Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UpgradeActivity.class);
                    // The activity is started from the application context, which has no task of
                    // its own, so NEW_TASK is required.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("manual", isManual);
                    startActivity(intent);
                }
            };
            // Limits where upgrade screens may appear to the main and login activities.
            Beta.canShowUpgradeActs.add(getMainActivityClass());
            Beta.canShowUpgradeActs.add(getLoginActivityClass());
            final String crashLogKey = getString(ResourceIds.StringRes.bugly_app_id);
            Bugly.init(this, crashLogKey, false, strategy);
        }

        String appName = getString(ResourceIds.StringRes.app_name);
        // An empty app_name string falls back to the package name before it is passed to
        // AccountManager.init.
        if (TextUtils.isEmpty(appName)) {
            appName = getPackageName();
        }
        Theme.initialize(instance);
        // Each analytics event goes to both the Facebook helper and the notifier; both getters
        // create their object on first use.
        Analytics.sink = new EventSink() {
            @Override
            public void logEvent(String event, Bundle params) {
                getAppBase().logEvent(instance, event, params);
                getNotifier().logEvent(event, params);
            }
        };
        // If AccountManager fails to start, everything after this is skipped, including call
        // setup, the saved-user login and the auto-time observer.
        if (!AccountManager.init(this, appName)) {
            return;
        }

        CallManager.init(this);

        AccountManager.addListener(this);

        final String userName = AccountManager.getLoginedUser();
        // The client is opened for the saved user before any device info or password below is
        // written.
        if (userName != null) {
            MtcCli.Mtc_CliOpen(userName);
        }

        if (userName != null) {
            final String appVersion = AndroidUtils.getVersionCode(this);
            final String savedAppVersion = MtcProfDb.Mtc_ProfDbGetAppVer();
            // A changed version, including a first run with nothing saved, marks the user as
            // activated and rebuilds device info. An unchanged version only refreshes the OS
            // version, the app version and the environment.
            if (!appVersion.equals(savedAppVersion)) {
                getSharedPreferences("statistics", Context.MODE_PRIVATE)
                        .edit().putBoolean("user_activate", true).apply();
                // The saved version must parse as an integer here; Integer.valueOf throws
                // NumberFormatException otherwise.
                if (!TextUtils.isEmpty(savedAppVersion)) {
                    int lastVersion = Integer.valueOf(savedAppVersion);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putInt("key_last_version", lastVersion).apply();
                }
                initDeviceInfo(appVersion);
            } else {
                MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
                MtcCliCfg.Mtc_CliCfgSetAppVer(appVersion);
                applyEnvironment();
            }

            // Uses the device id as the password when none is stored.
            if (TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPassword())) {
                MtcUeDb.Mtc_UeDbSetPassword(MtcCli.Mtc_CliGetDevId());
            }
            MtcProf.Mtc_ProfSaveProvision();
            if (MtcUeDb.Mtc_UeDbGetIdType() == 5) {
                getAppBase().loadFriendsFromRemote();
            }
            // The 1 ms delay lets onCreate finish before login(0) runs on the handler's thread.
            AccountManager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountManager.login(0);
                }
            }, 1L);
        }

        autoTimeSetting = getAutoTimeSetting(this);
        // The observer reports AUTO_TIME changes through onSettingChanged and holds this
        // application only through a WeakReference.
        final SettingObserver observer = new SettingObserver(AccountManager.handler);
        observer.listener = new WeakReference<>(this);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME), false, observer);
        observer.settingName = Settings.System.AUTO_TIME;

        AndroidUtils.runNumberWorkaround();
    }

    /**
     * Strips one leading plus sign and stores the same code in the profile, the device info and
     * the auth country code; for example, "+44" is stored as "44". Null or empty input changes
     * nothing.
     */
    public static void setCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            if (countryCode.startsWith("+")) {
                countryCode = countryCode.substring(1);
            }
            MtcProfDb.Mtc_ProfDbSetCountryCode(countryCode);
            MtcCli.Mtc_CliSetDevInfo("DeviceInfo.cc", countryCode);
            MtcUeDb.Mtc_UeDbSetAuthCountryCode(countryCode);
        }
    }

    /**
     * Created on first call; JApplication2 overrides this with a Firebase-backed logger.
     */
    public BaseLogger getNotifier() {
        if (notifier == null) {
            notifier = new BaseLogger();
        }
        return notifier;
    }

    /**
     * Type 1 gives the plain share text and type 2 the invite text filled in with the user's
     * phone; any other type throws IllegalArgumentException.
     */
    public String getShareText(ShareContent config) {
        switch (config.type) {
            case 1:
                return getString(ResourceIds.StringRes.app_label_share_description);

            case 2:
                return getString(ResourceIds.StringRes.app_label_invite_description, MtcUeDb.Mtc_UeDbGetPhone());

            default:
                throw new IllegalArgumentException("Illegal ShareConfig type");
        }
    }

    /**
     * Picks the router and the access entry for the selected environment index and writes both to
     * MtcUeDb. A value stored in EnvironmentPrefs for that index takes precedence over the
     * built-in strings.
     */
    private static void applyEnvironment() {
        final Context context = instance;

        final int environmentIndex = EnvironmentPrefs.getEnvironmentIndex(context);
        String routerText = EnvironmentPrefs.getKeyedString(context, environmentIndex,
                "environment_router");
        if (TextUtils.isEmpty(routerText)) {
            switch (environmentIndex) {
                // For index 0, router_86 is chosen when the profile country code is "86", or when
                // no country code is stored and the default locale's language matches
                // Locale.CHINA; otherwise router_1 is used.
                case 0:
                    boolean chinaLink = false;
                    if (TextUtils.equals(MtcProfDb.Mtc_ProfDbGetCountryCode(), "86")) {
                        chinaLink = true;
                    } else if (TextUtils.isEmpty(MtcProfDb.Mtc_ProfDbGetCountryCode())
                            && TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINA.getLanguage())) {
                        chinaLink = true;
                    }
                    final String areaCode = chinaLink ? context.getString(ResourceIds.StringRes.router_86) :
                            context.getString(ResourceIds.StringRes.router_1);
                    routerText = context.getString(ResourceIds.StringRes.production_router_format, areaCode);
                    break;

                case 1:
                    routerText = context.getString(ResourceIds.StringRes.development_router);
                    break;

                case 2:
                    routerText = context.getString(ResourceIds.StringRes.lab_router);
                    break;

                // Unknown indexes end up with an empty string, which is stored as null below.
                default:
                    routerText = "";
                    break;
            }
        }
        MtcUeDb.Mtc_UeDbSetNetwork(TextUtils.isEmpty(routerText) ? null : routerText);

        String accessText = EnvironmentPrefs.getKeyedString(context, environmentIndex,
                "environment_access_entry");
        if (TextUtils.isEmpty(accessText)) {
            switch (environmentIndex) {
                case 0:
                    // Unlike the router choice, the access entry looks only at the stored country
                    // code and ignores the locale.
                    if (TextUtils.equals("86", MtcProfDb.Mtc_ProfDbGetCountryCode())) {
                        accessText = context.getString(ResourceIds.StringRes.production_access_entry_china);
                    } else {
                        accessText = context.getString(ResourceIds.StringRes.production_access_entry);
                    }
                    break;

                case 1:
                    accessText = context.getString(ResourceIds.StringRes.development_access_entry);
                    break;

                case 2:
                    accessText = context.getString(ResourceIds.StringRes.lab_access_entry);
                    break;

                default:
                    accessText = "";
                    break;
            }
        }
        MtcUeDb.Mtc_UeDbSetEntry(TextUtils.isEmpty(accessText) ? null : accessText);
        log("Environment router: " + routerText);
    }

    /**
     * Rebuilds the device profile after an app version change. It resets provisioning, takes the
     * phone and country code from the current user name or the locale, pushes device and version
     * info to the client, reapplies the environment and sets the audio processing flags.
     */
    public static void initDeviceInfo(String appVersion) {
        String phoneNumber = null;
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        MtcProf.Mtc_ProfResetProvision();
        String userName = MtcProf.Mtc_ProfGetCurUser();
        if (userName != null && userName.startsWith("+")) {
            // User names of the form "+<country code>)<number>" are split into their parts.
            final int index = userName.indexOf(')');
            // Example: "+44)0123" gives phoneNumber "123" once the leading zero is dropped, and
            // countryCode "44". userName is cleared, so the normalized number is stored as the
            // phone. Without a ')', the whole user name is stored as the phone and the country
            // code keeps its saved value.
            if (index != -1) {
                phoneNumber = userName.substring(index + 1);
                if (phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.substring(1);
                }
                countryCode = userName.substring(1, index);
                userName = null;
            }
            MtcUeDb.Mtc_UeDbSetPhone(TextUtils.isEmpty(userName) ? PhoneNumberHelper.normalizeNumber(countryCode, phoneNumber) : userName);
            MtcUeDb.Mtc_UeDbSetIdType(1);
        } else if (TextUtils.isEmpty(countryCode)) {
            final String iso = Locale.getDefault().getCountry();
            countryCode = CountryCodes.getDialCode(instance, iso);
        }
        setCountryCode(countryCode);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.lang", Locale.getDefault().toString());
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_model", Build.MODEL);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_vendor", Build.MANUFACTURER);
        MtcProfDb.Mtc_ProfDbSetAppVer(appVersion);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_version", appVersion);
        MtcCliCfg.Mtc_CliCfgSetAppVer(appVersion);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_vendor", AndroidUtils.getMetaData(instance, "UMENG_CHANNEL"));
        // Runs after setCountryCode so the index-0 router and access entry see the updated country
        // code.
        applyEnvironment();
        MtcCallDb.Mtc_CallDbSetAudioNackEnable(false);
        // With echo cancellation on, custom AEC is set to 1 and AGC to 0; with it off, the values
        // are reversed.
        if (android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(instance)
                .getBoolean("settings_echo_cancellation", false)) {
            MtcMdm.Mtc_MdmAnSetCstmAec(1);
            MtcMdm.Mtc_MdmAnSetCstmAgc(0);
        } else {
            MtcMdm.Mtc_MdmAnSetCstmAec(0);
            MtcMdm.Mtc_MdmAnSetCstmAgc(1);
        }
    }

    @Override
    public void onStateChanged(int state, int error) {
        log("mtcDelegateStateChanged:" + state);
        // Incoming state 1 posts onLoggedOut to the handler. Every other incoming state is judged
        // by AccountManager.getState() instead, and only while a logged-in user with a saved
        // account exists.
        switch (state) {
            case 1:
                AccountManager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JApplication.this.onLoggedOut();
                    }
                });
                break;
            default:
                if (AccountManager.getLoginedUser() == null || !AccountManager.hasSavedAccount()) {
                    break;
                }
                switch (AccountManager.getState()) {
                    case 15:
                    case 18:
                        // These two error codes refresh the call screen instead of scheduling a
                        // relogin.
                        if (error == 57612 ||
                                error == 57603) {
                            CallManager.refreshCallScreen();
                        } else {
                            AccountManager.scheduleRelogin();
                        }
                        break;
                    case 16:
                        onLoggedIn();
                        break;
                    case 19:
                        CallManager.refreshCallScreen();
                        // The user is cleared before onLoggedOut runs, so later getLoginedUser
                        // checks see no user.
                        AccountManager.setLoginedUser(null);
                        onLoggedOut();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public final void onNetworkChanged(int type) {
        if (AccountManager.getLoginedUser() == null) {
            return;
        }

        // Type -2 is ignored. Other types log in again from states 1, 15 and 18, or query missed
        // calls and call onSessionStart from state 16.
        if (type != -2) {
            switch (AccountManager.getState()) {
                case 1:
                case 15:
                case 18:
                    AccountManager.login(0);
                    break;

                case 16:
                    CallManager.queryMissedCalls();
                    onSessionStart();
                    break;
            }
        }
    }

    public void onLoggedIn() {
        CallManager.queryMissedCalls();
        // Mtc_CliWakeup(false) is called only while inForeground is set and no call screen is
        // active.
        if (inForeground && !CallManager.isCallScreenActive()) {
            MtcCli.Mtc_CliWakeup(false);
        }

        // Update status remote pref.
        final String user = AccountManager.getLoginedUser();
        // The login user is published through RemotePreferences, with the package name as the
        // authority and "status" as the file; onLoggedOut removes the same key.
        final RemotePreferences pref = new RemotePreferences(this, getPackageName(), "status");
        pref.edit().putString("login_user", user).apply();

        CallLogManager.getInstance().onLogin();
    }

    public void onLoggedOut() {
        // Clean status remote pref.
        final RemotePreferences pref = new RemotePreferences(this, getPackageName(), "status");
        pref.edit().remove("login_user").apply();
        // The login screen opens with the last input kept.
        LoginCache.getInstance().restoreInput = true;

        // Stops the client before the Facebook helper logs out and the call log listener is
        // detached.
        MtcCli.Mtc_CliStop();
        getAppBase().logOut();

        final CallLogManager callLogManager = CallLogManager.getInstance();
        CallManager.removeListener(callLogManager.callListener);
        // Message 9999 goes to the call log manager's handler after its call listener has been
        // removed.
        callLogManager.handler.sendEmptyMessage(9999);
    }

    public static boolean isForeground() {
        return inForeground;
    }

    public static void onForeground() {
        // Cancels any pending wakeupRunnable, so a quick return from the background keeps it from
        // firing.
        if (AccountManager.getLoginedUser() != null) {
            AccountManager.handler.removeCallbacks(wakeupRunnable);
            if (inForeground) {
                inForeground = false;
                MtcCli.Mtc_CliWakeup(true);
                releaseWakeup();
                if (AccountManager.isLoggedIn()) {
                    CallManager.queryMissedCalls();
                    MomentCatcherRegistry.onNeedLoadData();
                    if (MtcUeDb.Mtc_UeDbGetIdType() == 5) {
                        instance.getAppBase().loadFriendsFromRemote();
                    }
                    instance.onSessionEnd();
                }
            }
        }
    }

    /**
     * Posts wakeupRunnable 30 seconds later, first removing any earlier post so that only one is
     * queued. Nothing happens when no user is logged in.
     */
    public static void onBackground() {
        if (AccountManager.getLoginedUser() != null) {
            AccountManager.handler.removeCallbacks(wakeupRunnable);
            AccountManager.handler.postDelayed(wakeupRunnable, 30000L);
        }
    }

    public int getChannelType() {
        return channelType;
    }

    public static boolean isCallChannel() {
        return channelType == CHANNEL_CALL;
    }

    @Override
    public final void onSettingChanged() {
        autoTimeSetting = getAutoTimeSetting(this);
    }

    public static boolean isAutoTimeEnabled() {
        // Any positive AUTO_TIME value counts as enabled; a missing setting reads as 0.
        return autoTimeSetting > 0;
    }

    private static int getAutoTimeSetting(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0);
    }

    /**
     * Empty hook; onNetworkChanged calls it when the network changes while the state is 16.
     */
    protected void onSessionStart() {
    }

    protected void onSessionEnd() {
    }

    /**
     * States 15 and 18 log in again and state 16 refreshes. Nothing happens without a logged-in
     * user and a saved account.
     */
    public static void releaseWakeup() {
        if (AccountManager.getLoginedUser() == null || !AccountManager.hasSavedAccount()) {
            return;
        }
        switch (AccountManager.getState()) {
            case 15:
            case 18:
                AccountManager.login(0);
                break;
            case 16:
                AccountManager.refresh();
                break;
        }
    }

    protected static void log(String msg) {
        Logger.logInfo(TAG, msg);
    }

    /**
     * Shared by onBackground and onForeground. When it fires with a user logged in, it sets
     * inForeground and calls Mtc_CliWakeup(false) only if logged in and no call screen is active.
     */
    private static Runnable wakeupRunnable = new Runnable() {
        @Override
        public void run() {
            if (AccountManager.getLoginedUser() != null) {
                inForeground = true;
                if (AccountManager.isLoggedIn()) {
                    if (!CallManager.isCallScreenActive()) {
                        MtcCli.Mtc_CliWakeup(false);
                    }
                }
            }
        }
    };

    public abstract Class<? extends Activity> getMainActivityClass();

    public abstract Class<? extends Activity> getCallActivityClass();

    public abstract Class<? extends JStickyService> getStickyServiceClass();

    public abstract AppMigrationProvider getRealmMigration();

    /**
     * Default login screen; initSdk also registers it as a place where upgrade screens may appear.
     */
    public Class<? extends Activity> getLoginActivityClass() {
        return LaunchActivity.class;
    }

    /**
     * Created on first call; JApplication2 returns FriendsManager's instance instead.
     */
    public BaseFacebookHelper getAppBase() {
        if (appBase == null) {
            appBase = new BaseFacebookHelper();
        }
        return appBase;
    }

    public FacebookBindHelper createLoginHelper(Activity activity) {
        return new FacebookBindHelper();
    }
}

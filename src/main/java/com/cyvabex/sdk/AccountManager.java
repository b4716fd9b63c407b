/*
 * Keeps one process-wide account state machine around the native Mtc client. init loads the native
 * libraries, prepares directories, starts the client and registers local broadcast receivers.
 * After that, login, logout, account query, creation, password fetch and auth-code calls each
 * issue a native request and set an in-progress state. Results come back through the separate
 * receiver classes, which call setState or the package-private failure and logout handlers. A
 * connectivity receiver and EventHandler track the network type, and an AlarmManager alarm retries
 * login with doubling delays. The preference, path and network methods read the static context
 * that init stores, so init has to run first.
 */
package com.cyvabex.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cyvabex.cloud.avatar.ZpandTimer;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.cloud.lemon.MtcSts;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfVideo;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.settings.EnvironmentPrefs;
import com.cyvabex.settings.TrafficModeSettings;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountManager {

    /**
     * Callbacks for state transitions and network changes; onNetworkChanged receives the shifted
     * type value described at the netType field.
     */
    public interface StateListener {

        public void onStateChanged(int state, int statCode);

        public void onNetworkChanged(int netType);

    }

    /**
     * Queued on handler so that list changes happen on the handler's thread; the listener is not
     * present until the post runs, and adding one already in the list does nothing.
     */
    public static void addListener(final StateListener listener) {
        handler.post(() -> {
            if (!AccountManager.listeners.contains(listener)) {
                AccountManager.listeners.add(listener);
            }
        });
    }

    /**
     * Also deferred through handler; removing a listener that is not in the list is a no-op.
     */
    public static void removeListener(final StateListener listener) {
        handler.post(() -> {
            if (AccountManager.listeners.contains(listener)) {
                AccountManager.listeners.remove(listener);
            }
        });
    }

    /**
     * Runs on the caller's thread in list order; setState is its only caller.
     */
    private static void notifyStateChanged(final int state, final int statCode) {
        for (final AccountManager.StateListener listener : listeners) {
            listener.onStateChanged(state, statCode);
        }
    }

    public static int getState() {
        return AccountManager.state;
    }

    /**
     * Listeners hear only real transitions. For example, state 15 with code 5 followed by state 15
     * with code 7 changes nothing, so the second code is never delivered.
     */
    public static void setState(final int state, final int statCode) {
        Logger.logInfo("MtcDelegate", "setState:" + state + " statCode:" + statCode +
            " sState:" + AccountManager.state);
        if (AccountManager.state != state) {
            AccountManager.state = state;
            AccountManager.notifyStateChanged(state, statCode);
        }
    }

    /**
     * 16 is the state LoginOkReceiver sets when the server reports a successful login.
     */
    public static boolean isLoggedIn() {
        return AccountManager.state == 16;
    }

    public static String getLoginedUser() {
        return AccountManager.loginedUser;
    }

    /**
     * Keeps the in-memory user and its "auto_login" preference in step; null deletes the key, so
     * the next init has no user to restore.
     */
    public static void setLoginedUser(final String loginedUser) {
        Logger.logInfo("MtcDelegate", "setLoginedUser:" + loginedUser +
            " sLoginedUser:" + AccountManager.loginedUser);
        AccountManager.loginedUser = loginedUser;
        final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AccountManager.context);
        if (loginedUser == null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove("auto_login");
            editor.apply();
        } else {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("auto_login", loginedUser);
            editor.apply();
        }
    }

    /**
     * True only when the native user database holds an id type above 0 and a non-empty password.
     */
    public static boolean hasSavedAccount() {
        boolean result = false;
        if (MtcUeDb.Mtc_UeDbGetIdType() > 0 && !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPassword())) {
            result = true;
        }
        return result;
    }

    /**
     * With createNew true, stores the current native profile user under "anonymous_user";
     * otherwise deletes that key.
     */
    public static void saveAnonymousUser(final boolean createNew) {
        final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AccountManager.context);
        if (createNew) {
            final String user = MtcProf.Mtc_ProfGetCurUser();
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("anonymous_user", user);
            editor.apply();
        } else {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove("anonymous_user");
            editor.apply();
        }
    }

    public static boolean isAnonymousAccount() {
        return MtcUeDb.Mtc_UeDbGetIdType() == 3;
    }

    /**
     * Decides by the string alone. "Anonymous" in any letter case matches. Otherwise the account
     * id must start with an underscore: "_abc" matches and "abc" does not. That id is taken out of
     * the user string when its id type is 3, and is the whole string otherwise.
     */
    public static boolean isAnonymousUser(final String user) {
        boolean result = true;
        if ("Anonymous".equalsIgnoreCase(user)) {
            result = true;
        } else {
            String accountId;
            if (MtcUser.Mtc_UserGetIdType(user) == 3) {
                accountId = MtcUser.Mtc_UserGetId(user);
            } else {
                accountId = user;
            }
            result = accountId != null && accountId.startsWith("_");
        }
        return result;
    }

    /**
     * Returns true only after a full start. A failure leaves state at -4 (libraries did not load),
     * -3 (no data directory) or -2 (native client init refused). State is assigned directly here,
     * so listeners hear neither these values nor the success value 1.
     */
    public static boolean init(final Context context, final String appName) {
        boolean result = false;
        AccountManager.context = context;
        AccountManager.appName = appName;
        AccountManager.appLabel = context.getString(ResourceIds.StringRes.app_label);
        // Together the two comparisons admit only state 0. Every outcome moves state away from 0,
        // so later calls only refresh context, appName and appLabel.
        if (AccountManager.state <= 0 && AccountManager.state >= 0) {
            try {
                // Both libraries must load before any native call below; an UnsatisfiedLinkError
                // returns false at once with state -4.
                System.loadLibrary("zmf");
                System.loadLibrary("mtc");
            } catch (UnsatisfiedLinkError e) {
                AccountManager.state = -4;
                return result;
            }
            final String dataDir = StorageUtils.dataDirectory(context);
            if (dataDir == null) {
                AccountManager.state = -3;
            } else {
                final String appDir = dataDir + "/" + appName;
                final File appDirFile = new File(appDir);
                // An empty .nomedia file makes the Android media scanner skip the directory; a
                // failure to create it is only printed.
                appDirFile.mkdirs();
                final File nomediaFile = new File(appDir, ".nomedia");
                try {
                    nomediaFile.createNewFile();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
                final String profilesDir = appDir + "/profiles";
                // getLogDir creates the log directory as a side effect, so it exists before its
                // path is handed to the native config.
                final String logDir = getLogDir();
                final String tempDir = StorageUtils.tempDirectory(context);
                final File tempDirFile = new File(tempDir);
                tempDirFile.mkdirs();
                MtcCliCfg.Mtc_CliCfgSetLogDir(logDir);
                MtcCliCfg.Mtc_CliCfgSetContext(context);
                ZmfAudio.initialize(context);
                // A video init failure is logged and tolerated, while anything ZmfAudio.initialize
                // throws would leave init.
                try {
                    ZmfVideo.initialize(context);
                } catch (Throwable e3) {
                    Logger.logInfo("MtcDelegate", "ZmfVideo.initialize failed, e: " + e3);
                }
                ZpandTimer.init(context, appName);
                ZpandTimer.setWakeup(false);
                // profilesDir is appDir plus "/profiles", the same base getCurrentProfileDir
                // builds on. A refused init is reported to the crash reporter only while debug
                // logging is off.
                if (MtcCli.Mtc_CliInit(profilesDir, null) != MtcConstants.ZOK) {
                    AccountManager.state = -2;
                    if (!Logger.debugEnabled) {
                        CrashReport.postCatchedException(new Exception(
                            "Mtc_CliInit failed, the \"Version expired\" problem"));
                    }
                } else {
                    AccountManager.state = 1;
                    // The notify target is passed in JNI form, e.g. com.cyvabex.sdk.MtcNotify
                    // becomes com/cyvabex/sdk/MtcNotify.
                    final String className = MtcNotify.class.getName().replace('.', '/');
                    // Names, in slash form, the Java class and static method that the native
                    // client calls for notifications.
                    MtcCli.Mtc_CliSetJavaNotify(className, "notified");
                    final LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(context);
                    // Each receiver is created and registered only while its field is null, so no
                    // action gets a second receiver. Each filter action is the notification its
                    // receiver class handles.
                    if (AccountManager.loginOkReceiver == null) {
                        AccountManager.loginOkReceiver = new LoginOkReceiver();
                        final IntentFilter filter = new IntentFilter("MtcCliServerLoginOkNotification");
                        localBroadcast.registerReceiver(AccountManager.loginOkReceiver, filter);
                    }
                    if (AccountManager.loginFailReceiver == null) {
                        AccountManager.loginFailReceiver = new LoginFailReceiver();
                        final IntentFilter filter = new IntentFilter("MtcCliServerLoginDidFailNotification");
                        localBroadcast.registerReceiver(AccountManager.loginFailReceiver, filter);
                    }
                    if (AccountManager.logoutReceiver == null) {
                        AccountManager.logoutReceiver = new LogoutReceiver();
                        final IntentFilter filter = new IntentFilter("MtcCliServerDidLogoutNotification");
                        localBroadcast.registerReceiver(AccountManager.logoutReceiver, filter);
                    }
                    if (AccountManager.loggedOutReceiver == null) {
                        AccountManager.loggedOutReceiver = new LoggedOutReceiver();
                        final IntentFilter filter = new IntentFilter("MtcCliServerLogoutedNotification");
                        localBroadcast.registerReceiver(AccountManager.loggedOutReceiver, filter);
                    }
                    if (AccountManager.authCodeOkReceiver == null) {
                        AccountManager.authCodeOkReceiver = new AuthCodeOkReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeRequestAuthCodeOkNotification");
                        localBroadcast.registerReceiver(AccountManager.authCodeOkReceiver, filter);
                    }
                    if (AccountManager.authCodeFailReceiver == null) {
                        AccountManager.authCodeFailReceiver = new AuthCodeFailReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeRequestAuthCodeDidFaillNotification");
                        localBroadcast.registerReceiver(AccountManager.authCodeFailReceiver, filter);
                    }
                    if (AccountManager.queryAccountOkReceiver == null) {
                        AccountManager.queryAccountOkReceiver = new QueryAccountOkReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeQueryAccountOkNotification");
                        localBroadcast.registerReceiver(AccountManager.queryAccountOkReceiver, filter);
                    }
                    if (AccountManager.queryAccountFailReceiver == null) {
                        AccountManager.queryAccountFailReceiver = new QueryAccountFailReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeQueryAccountDidFailNotification");
                        localBroadcast.registerReceiver(AccountManager.queryAccountFailReceiver, filter);
                    }
                    if (AccountManager.createOkReceiver == null) {
                        AccountManager.createOkReceiver = new CreateOkReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeCreateOkNotification");
                        localBroadcast.registerReceiver(AccountManager.createOkReceiver, filter);
                    }
                    if (AccountManager.createFailReceiver == null) {
                        AccountManager.createFailReceiver = new CreateFailReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeCreateDidFaillNotification");
                        localBroadcast.registerReceiver(AccountManager.createFailReceiver, filter);
                    }
                    if (AccountManager.fetchPasswordOkReceiver == null) {
                        AccountManager.fetchPasswordOkReceiver = new FetchPasswordOkReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeFetchPasswordOkNotification");
                        localBroadcast.registerReceiver(AccountManager.fetchPasswordOkReceiver, filter);
                    }
                    if (AccountManager.fetchPasswordFailReceiver == null) {
                        AccountManager.fetchPasswordFailReceiver = new FetchPasswordFailReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeFetchPasswordDidFailNotification");
                        localBroadcast.registerReceiver(AccountManager.fetchPasswordFailReceiver, filter);
                    }
                    if (AccountManager.clientAuthCodeOkReceiver == null) {
                        AccountManager.clientAuthCodeOkReceiver = new ClientAuthCodeOkReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeRequestClientAuthCodeOkNotification");
                        localBroadcast.registerReceiver(AccountManager.clientAuthCodeOkReceiver, filter);
                    }
                    if (AccountManager.clientAuthCodeFailReceiver == null) {
                        AccountManager.clientAuthCodeFailReceiver = new ClientAuthCodeFailReceiver();
                        final IntentFilter filter = new IntentFilter("MtcUeRequestClientAuthCodeDidFaillNotification");
                        localBroadcast.registerReceiver(AccountManager.clientAuthCodeFailReceiver, filter);
                    }
                    // Registration of the connectivity receiver is deferred through handler rather
                    // than done inline.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AccountManager.networkReceiver == null) {
                                AccountManager.networkReceiver = new BroadcastReceiver() {
                                    public void onReceive(final Context context, final Intent intent) {
                                        // The first broadcast after registration only marks the
                                        // receiver ready. Each later one first removes any pending
                                        // recheck (message 8), so a burst of broadcasts leaves a
                                        // single check.
                                        if (!AccountManager.networkReady) {
                                            AccountManager.networkReady = true;
                                        } else {
                                            if (AccountManager.handler.hasMessages(8)) {
                                                AccountManager.handler.removeMessages(8);
                                            }
                                            final ConnectivityManager connMgr =
                                                (ConnectivityManager) AccountManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                            final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                            // With no connection, or an unchanged type below,
                                            // nothing happens now; a recheck is queued 3000 ms
                                            // later and handled by EventHandler.
                                            if (networkInfo == null || !networkInfo.isConnected()) {
                                                AccountManager.handler.sendEmptyMessageDelayed(8, 3000L);
                                            } else {
                                                // getType() is shifted left by 8 bits: TYPE_MOBILE
                                                // (0) gives 0 and TYPE_WIFI (1) gives 256.
                                                // isDataNetwork accepts only 0 to 255.
                                                final int netType = networkInfo.getType() << 8;
                                                // On a new type, the data-link flag and traffic mode
                                                // are updated and any relogin backoff is dropped.
                                                // The native client and listeners are then told.
                                                if (AccountManager.netType != netType) {
                                                    final int previousNet = AccountManager.netType;
                                                    AccountManager.netType = netType;
                                                    MtcSts.Mtc_StsSetDataLink(AccountManager.isDataNetwork());
                                                    TrafficModeSettings.applyTrafficMode(context);
                                                    AccountManager.cancelRelogin();
                                                    Logger.logInfo("MtcDelegate", "netChange onReceive previousNet:" +
                                                            previousNet +
                                                            " sNet:" + AccountManager.netType + " state:" +
                                                            AccountManager.getState());
                                                    MtcCli.Mtc_CliNetworkChanged(AccountManager.netType);
                                                    AccountManager.notifyNetworkChanged(AccountManager.getNetType());
                                                } else {
                                                    AccountManager.handler.sendEmptyMessageDelayed(8, 3000L);
                                                }
                                            }
                                        }
                                    }
                                };
                                final IntentFilter filter =
                                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                                AccountManager.context.registerReceiver(AccountManager.networkReceiver, filter);
                            }
                        }
                    });
                    MtcProvDb.Mtc_ProvDbSetTempDir(StorageUtils.cacheDirectory(context));
                    final SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(AccountManager.context);
                    // Restores the saved user only if its native profile still exists; the field
                    // is set directly because the preference is already stored.
                    String user = preferences.getString("auto_login", null);
                    if (user != null && MtcProf.Mtc_ProfExistUser(user)) {
                        AccountManager.loginedUser = user;
                    }
                    // Fallback: an "auto_login" value in the provisioning database is moved into
                    // preferences through setLoginedUser when its profile exists. The value is
                    // deleted from the database either way, so this migration runs at most once.
                    if (AccountManager.loginedUser == null) {
                        final MtcString user2 = new MtcString();
                        if (MtcProvDb.Mtc_ProvDbGetExtnParm("auto_login", user2) == MtcConstants.ZOK) {
                            user = user2.getValue();
                            if (MtcProf.Mtc_ProfExistUser(user)) {
                                setLoginedUser(user);
                            }
                            MtcProvDb.Mtc_ProvDbRmvExtnParm("auto_login");
                        }
                    }
                    Logger.logInfo("MtcDelegate", "init:" + AccountManager.loginedUser);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Applies the device and session ids, sets the app key and starts the native client. Returns
     * ZOK, or -8 for any start failure.
     */
    private static int startClient() {
        MtcCli.Mtc_CliApplyDevId(getDeviceId());
        MtcCli.Mtc_CliApplySessId(AccountManager.context.getString(ResourceIds.StringRes.app_session_id));
        final Context context = AccountManager.context;
        final int environmentIndex = EnvironmentPrefs.getEnvironmentIndex(context);
        // A per-environment key saved in preferences wins. If it is empty, index 0, 1 or 2 selects
        // the production, development or lab resource key, and any other index sends an empty key.
        String appKey = EnvironmentPrefs.getKeyedString(context, environmentIndex, "environment_app_key");
        if (TextUtils.isEmpty(appKey)) {
            switch (environmentIndex) {
                case 0:
                    appKey = context.getString(ResourceIds.StringRes.production_app_key);
                    break;
                case 1:
                    appKey = context.getString(ResourceIds.StringRes.development_app_key);
                    break;
                case 2:
                    appKey = context.getString(ResourceIds.StringRes.lab_app_key);
                    break;
                default:
                    appKey = "";
                    break;
            }
        }
        MtcUeDb.Mtc_UeDbSetAppKey(appKey);
        int result = MtcCli.Mtc_CliStart();
        if (result != Mtc.ZOK) {
            result = -8;
        }
        return result;
    }

    /**
     * Always ends in state 14. A startClient failure keeps its -8, a refused native login becomes
     * -1, and either is posted to onLoginFailed, which sets state 15. Because the failure is
     * posted, when login runs on handler's thread state 15 lands after setState(14, 0) instead of
     * being overwritten by it.
     */
    public static void login(final int type) {
        Logger.logInfo("MtcDelegate", "login:" + type);
        int result = startClient();
        if (result == MtcConstants.ZOK) {
            result = MtcCli.Mtc_CliLogin(type, "0.0.0.0");
            if (result != Mtc.ZOK) {
                result = -1;
            }
        }
        if (result != MtcConstants.ZOK) {
            final int code = result;
            handler.post(() -> onLoginFailed(code));
        }
        setState(14, 0);
    }

    public static void refresh() {
        // Refreshes only while a network is connected and the account id type is not 3.
        // updateNetType also records the current type as a side effect.
        if (updateNetType() && !isAnonymousAccount()) {
            MtcCli.Mtc_CliRefresh();
        }
    }

    /**
     * A refused native logout is posted as an active logout. It then sets state 1 and clears the
     * saved user after the state 17 set below.
     */
    public static void logout() {
        Logger.logInfo("MtcDelegate", "logout");
        CallManager.refreshCallScreen();
        if (MtcCli.Mtc_CliLogout() != MtcConstants.ZOK) {
            handler.post(() -> onLogouted(true, 0));
        }
        setState(17, 0);
    }

    /**
     * An empty by or "sms" uses smsRequestCount and the localized text; any other value uses
     * otherRequestCount and an English template. The post-increment passes the count before the
     * bump, so the first request sends 0. "%s" is given as the format argument so the placeholder
     * survives formatting.
     */
    public static void requestAuthCode(final String by) {
        final String phone = MtcUeDb.Mtc_UeDbGetPhone();
        Logger.logInfo("MtcDelegate", "requestAuthCode:pcBy:" + by +
            " phone:" + phone);
        String desc;
        int requestCount;
        if (!TextUtils.isEmpty(by) && !TextUtils.equals(by, "sms")) {
            requestCount = AccountManager.otherRequestCount++;
            desc = "Your code is %s. Back to " + AccountManager.appLabel + " and enter it to login.";
        } else {
            requestCount = AccountManager.smsRequestCount++;
            desc = context.getString(ResourceIds.StringRes.Verification_code_received_description_format, "%s", AccountManager.appLabel);
        }
        // Only a request the native layer accepts is recorded toward the limit of 5 per 65
        // minutes. A refused one posts code -5, which sets state 7 after state 5.
        if (MtcUe.Mtc_UeRequestAuthCode(0, 0L, 1, phone, 2000, requestCount, by, desc) != MtcConstants.ZOK) {
            handler.post(() -> onAuthCodeFailed(-5));
        } else {
            recordAuthCodeRequest();
        }
        setState(5, 0);
    }

    /**
     * Resets retryCount; retryQueryAccount puts its own count back afterwards. The native query
     * itself is posted to handler and reports -2 if refused, and a startClient failure posts its
     * -8. Both failure paths arrive after the state 2 set here.
     */
    public static void queryAccount(final int type, final String accountId) {
        Logger.logInfo("MtcDelegate", "queryAccount:type:" + type +
            " accountId:" + accountId);
        AccountManager.retryCount = 0;
        final int result = startClient();
        if (result == MtcConstants.ZOK) {
            handler.post(() -> {
                if (MtcConstants.ZOK != MtcUe.Mtc_UeQueryAccount(0L, type, accountId)) {
                    onQueryAccountFailed(-2);
                }
            });
        }
        if (result != MtcConstants.ZOK) {
            handler.post(() -> onQueryAccountFailed(result));
        }
        setState(2, 0);
    }

    /**
     * A refused create request is posted as state 13 with code -3, the same state
     * CreateFailReceiver uses, so it follows state 11.
     */
    public static void createWithAuthCode(final String authCode, final int type, final String accountId, final String password) {
        Logger.logInfo("MtcDelegate", "createWithAuthCode:authCode:" + authCode +
            " type:" + type +
            " accountId:" + accountId);
        if (MtcUe.Mtc_UeCreateWithAuthCode(0L, authCode, type, accountId, password) != MtcConstants.ZOK) {
            handler.post(() -> setState(13, -3));
        }
        setState(11, 0);
    }

    /**
     * A refused fetch posts onFetchFailed(-6), which moves to state 10 after the state 8 set here.
     */
    public static void fetchPassword(final String authCode, final int type, final String accountId) {
        Logger.logInfo("MtcDelegate", "fetchPassword:authCode:" + authCode +
            " type:" + type +
            " accountId:" + accountId);
        if (MtcUe.Mtc_UeFetchPassword(0L, authCode, type, accountId) != MtcConstants.ZOK) {
            handler.post(() -> onFetchFailed(-6));
        }
        setState(8, 0);
    }

    /**
     * On success, ClientAuthCodeOkReceiver stores the returned code in authCode; a refusal posts
     * -5 as requestAuthCode does.
     */
    public static void requestClientAuthCode(final int scene, final int type, final String accountId) {
        Logger.logInfo("MtcDelegate", "requestClientAuthCode:type:" + type +
            " accountId:" + accountId);
        if (MtcUe.Mtc_UeRequestClientAuthCode(scene, 0L, type, accountId, 1800) != MtcConstants.ZOK) {
            handler.post(() -> onAuthCodeFailed(-5));
        }
        setState(5, 0);
    }

    /**
     * Holds the code from the last client auth-code success; AuthCodeOkReceiver sets it back to
     * null.
     */
    public static String getAuthCode() {
        return AccountManager.authCode;
    }

    /*package*/
    static void onLoginFailed(final int code) {
        // Codes 57612 and 57603 map to state 19 and all others to 15. The relogin alarm retries
        // only from 15 or 18, so state 19 is never retried by it.
        Logger.logInfo("MtcDelegate", "loginFailed:" + code);
        switch (code) {
            case 57612:
            case 57603:
                setState(19, code);
                break;
            default:
                setState(15, code);
                break;
        }
    }

    /*package*/
    static void onLogouted(final boolean active, final int code) {
        // An active logout returns to state 1 and forgets the auto-login user. A passive one maps
        // codes as onLoginFailed does, using 18 instead of 15, and leaves the saved user in place.
        if (active) {
            Logger.logInfo("MtcDelegate", "logouted active");
            setState(1, 0);
            setLoginedUser(null);
        } else {
            Logger.logInfo("MtcDelegate", "logouted passive:" + code);
            switch (code) {
                case 57612:
                case 57603:
                    setState(19, code);
                    break;
                default:
                    setState(18, code);
                    break;
            }
        }
    }

    /*package*/
    static void onAuthCodeFailed(final int code) {
        Logger.logInfo("MtcDelegate", "mtcUeCbRequestAuthCodeFailed:" + code);
        setState(7, code);
    }

    /*package*/
    static void onQueryAccountFailed(final int code) {
        Logger.logInfo("MtcDelegate", "mtcUeCbQueryAccountFailed:" + code);
        setState(4, code);
    }

    /*package*/
    static void onFetchFailed(final int code) {
        Logger.logInfo("MtcDelegate", "mtcUeCbFetchFailed:" + code);
        setState(10, code);
    }

    /**
     * Each call arms one alarm with a growing delay. The first call after a reset waits 2000 ms,
     * and later calls double it: 4000, 8000 and so on up to 128000, then 256000. It stays at
     * 256000 because doubling happens only below 160000. cancelRelogin restarts the sequence.
     */
    public static void scheduleRelogin() {
        if (AccountManager.reloginReceiver == null) {
            AccountManager.reloginReceiver = new BroadcastReceiver() {
                public void onReceive(final Context context, final Intent intent) {
                    Logger.logInfo("MtcDelegate", "sReloginReceiver onReceive");
                    boolean relogin;
                    // When the alarm fires, login is retried only if no network recheck is pending
                    // and the state is 15 or 18; otherwise the backoff is reset.
                    if (!AccountManager.handler.hasMessages(8)) {
                        switch (AccountManager.getState()) {
                            case 15:
                                relogin = true;
                                break;
                            case 18:
                                relogin = true;
                                break;
                            default:
                                relogin = false;
                                break;
                        }
                    } else {
                        relogin = false;
                    }
                    if (relogin) {
                        AccountManager.login(0);
                    } else {
                        AccountManager.cancelRelogin();
                    }
                }
            };
            // The action includes appName, giving each app name its own broadcast. The receiver is
            // registered once and then kept.
            AccountManager.reloginAction = "com.juphoon.relogin_action." + AccountManager.appName;
            final IntentFilter filter = new IntentFilter(AccountManager.reloginAction);
            AccountManager.context.registerReceiver(AccountManager.reloginReceiver, filter);
        }
        final AlarmManager mgr = (AlarmManager) AccountManager.context.getSystemService(Context.ALARM_SERVICE);
        if (AccountManager.reloginDelay == 0L) {
            AccountManager.reloginDelay = 2000L;
        } else if (AccountManager.reloginDelay < 160000L) {
            AccountManager.reloginDelay <<= 1;
        }
        Logger.logInfo("MtcDelegate", "sReloginTrigger:" + AccountManager.reloginDelay);
        // The PendingIntent is the same on every call, so a new alarm replaces one that is still
        // pending rather than adding another.
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AccountManager.reloginDelay, createReloginIntent(AccountManager.context));
    }

    /*package*/
    static void cancelRelogin() {
        Logger.logInfo("MtcDelegate", "cancelRelogin:" + AccountManager.reloginDelay);
        // Acts only while a backoff is running; afterwards the next scheduleRelogin starts again
        // at 2000 ms.
        if (AccountManager.reloginDelay > 0L) {
            final AlarmManager mgr = (AlarmManager) AccountManager.context.getSystemService(Context.ALARM_SERVICE);
            mgr.cancel(createReloginIntent(AccountManager.context));
            AccountManager.reloginDelay = 0L;
        }
    }

    /**
     * The same action, request code 0 and FLAG_UPDATE_CURRENT yield matching PendingIntents for
     * set and cancel, which is how cancel finds the alarm.
     */
    private static PendingIntent createReloginIntent(final Context context) {
        final Intent intent = new Intent(AccountManager.reloginAction);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int getNetType() {
        return AccountManager.netType;
    }

    /**
     * Returns false and stores -2 when no network is connected. Data-link and traffic settings are
     * reapplied only when the type changed to a connected value, for example 256 to 0.
     */
    public static boolean updateNetType() {
        boolean result = true;
        final ConnectivityManager connMgr =
            (ConnectivityManager) AccountManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean changed = true;
        int netType;
        if (networkInfo == null || !networkInfo.isConnected()) {
            netType = -2;
            result = false;
        } else {
            netType = networkInfo.getType() << 8;
        }
        if (AccountManager.netType == netType) {
            changed = false;
        } else {
            AccountManager.netType = netType;
        }
        if (changed && netType != -2) {
            MtcSts.Mtc_StsSetDataLink(isDataNetwork());
            TrafficModeSettings.applyTrafficMode(AccountManager.context);
        }
        return result;
    }

    /**
     * Only network type 0 qualifies. -1 (not yet checked) and -2 (disconnected) fall outside the
     * range.
     */
    public static boolean isDataNetwork() {
        return AccountManager.netType >= 0 && AccountManager.netType < 256;
    }

    private static void notifyNetworkChanged(final int netType) {
        for (final AccountManager.StateListener listener : listeners) {
            listener.onNetworkChanged(netType);
        }
    }

    /**
     * Allows a new request while fewer than 5 accepted requests fall inside the 65-minute window.
     */
    public static boolean canRequestAuthCode() {
        return loadAuthCodeRequestTimes().size() < 5;
    }

    /**
     * Returns the minutes until the oldest request leaves the window, floored and at least 1. An
     * oldest request from 20 minutes ago gives 45. One from 64.5 minutes ago gives 0, raised to 1.
     * No requests also gives 1.
     */
    public static int getRetryMinutes() {
        int minutes = 1;
        final List<Long> times = loadAuthCodeRequestTimes();
        if (times.size() > 0) {
            final Long start = times.get(0);
            final Long now = System.currentTimeMillis();
            minutes = Math.max((int) ((65L * 60L * 1000L - (now - start)) / 1000L / 60L), 1);
        }
        return minutes;
    }

    public static void resetRequestCounts() {
        AccountManager.smsRequestCount = 0;
        AccountManager.otherRequestCount = 0;
    }

    /**
     * Rewrites the preference from the pruned list plus now, so expired entries are dropped on
     * every write; the stored form is like "100;200;".
     */
    private static void recordAuthCodeRequest() {
        final List<Long> times = loadAuthCodeRequestTimes();
        times.add(System.currentTimeMillis());
        final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AccountManager.context);
        final SharedPreferences.Editor editor = preferences.edit();
        final StringBuilder builder = new StringBuilder();
        for (final Long time : times) {
            builder.append(time).append(";");
        }
        editor.putString("key_request", builder.toString());
        editor.apply();
    }

    /**
     * Parses the ';'-separated millisecond list, keeping entries not in the future and at most 65
     * minutes old, sorted oldest first. An empty preference splits into one empty item, which is
     * skipped.
     */
    private static List<Long> loadAuthCodeRequestTimes() {
        final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AccountManager.context);
        final String text = preferences.getString("key_request", "");
        final String[] array = text.split(";");
        final List<Long> times = new ArrayList<Long>();
        final Long now = System.currentTimeMillis();
        for (final String item : array) {
            if (!TextUtils.isEmpty(item)) {
                final Long time = Long.valueOf(item);
                if (time <= now && now - time <= 65L * 60L * 1000L) {
                    times.add(time);
                }
            }
        }
        Collections.sort(times);
        return times;
    }

    public static String getAppDir() {
        return StorageUtils.dataDirectory(AccountManager.context) +
            File.separatorChar +
            AccountManager.appName;
    }

    /*package*/
    static String getLogDir() {
        // Built and created once, then cached; the path is appDir plus "/log", the directory init
        // hands to the native config.
        if (AccountManager.logDir == null) {
            AccountManager.logDir = StorageUtils.dataDirectory(AccountManager.context).
                concat(File.separator).
                concat(AccountManager.appName).
                concat("/log");
            final File f = new File(AccountManager.logDir);
            f.mkdirs();
            final File nomediaFile = new File(f, ".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (final Exception e2) {
                e2.printStackTrace();
            }
        }
        return AccountManager.logDir;
    }

    public static String getCurrentProfileDir() {
        return getAppDir().concat("/profiles").concat("/" + MtcProf.Mtc_ProfGetCurUser());
    }

    public static String getCrashDir() {
        return getLogDir().concat("/crash");
    }

    public static String getScreenshotDir() {
        return getLogDir().concat("/screenshot");
    }

    public static String getAppLabel() {
        return AccountManager.appLabel;
    }

    public static String getDeviceId() {
        String id = null;
        final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AccountManager.context);
        final String deviceId = preferences.getString("device_id", null);
        // The first call takes an id from the native client and stores it under "device_id"; later
        // calls return the stored value, so the id does not change.
        if (TextUtils.isEmpty(deviceId)) {
            id = MtcCli.Mtc_CliGetDevId();
            preferences.edit().putString("device_id", id).apply();
        } else {
            id = deviceId;
        }
        return id;
    }

    public static int retryQueryAccount() {
        int result = MtcConstants.ZOK;
        // Allows five retries. With retryCount 0 to 4 it queries again and leaves the count at 1
        // to 5. The sixth call resets the count to 0 and returns ZFAILED without querying.
        if (AccountManager.retryCount < 5) {
            // queryAccount resets the counter, so the incremented value is stored afterwards
            final int count = AccountManager.retryCount + 1;
            queryAccount(
                MtcUeDb.Mtc_UeDbGetIdType(),
                MtcUeDb.Mtc_UeDbGetId());
            AccountManager.retryCount = count;
        } else {
            AccountManager.retryCount = 0;
            result = MtcConstants.ZFAILED;
        }
        return result;
    }

    /**
     * Processes message 8, the delayed network recheck queued by the connectivity receiver.
     */
    private static final class EventHandler extends Handler {

        private EventHandler() {
        }

        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 8: {
                    final int previousNet = AccountManager.netType;
                    updateNetType();
                    Logger.logInfo("MtcDelegate", "netChanged previousNet:" + previousNet +
                        " sNet:" + AccountManager.netType + " state:" + AccountManager.state);
                    // Acts when disconnected, when the type changed, or whenever state is not 16.
                    // While logged in on an unchanged type, a recheck does nothing.
                    if (AccountManager.netType == -2 ||
                            AccountManager.netType != previousNet || AccountManager.state != 16) {
                        cancelRelogin();
                        MtcCli.Mtc_CliNetworkChanged(AccountManager.netType);
                        notifyNetworkChanged(AccountManager.netType);
                    }
                    break;
                }
            }
        }
    }

    public static String appName;

    static Context context;

    /**
     * Changed only through the handler posts in addListener and removeListener.
     */
    static ArrayList<StateListener> listeners = new ArrayList<>();

    /**
     * 0 before init, negative after an init failure, 1 after a successful init; the account flows
     * set the other values.
     */
    private static int state = 0;

    private static String appLabel;

    private static String loginedUser = null;

    static String authCode = null;

    private static String reloginAction;

    /**
     * 0 means no relogin backoff is running; otherwise it holds the delay of the last alarm set.
     */
    private static long reloginDelay = 0L;

    private static BroadcastReceiver loginOkReceiver;

    private static BroadcastReceiver loginFailReceiver;

    private static BroadcastReceiver logoutReceiver;

    private static BroadcastReceiver loggedOutReceiver;

    private static BroadcastReceiver authCodeOkReceiver;

    private static BroadcastReceiver authCodeFailReceiver;

    private static BroadcastReceiver queryAccountOkReceiver;

    private static BroadcastReceiver queryAccountFailReceiver;

    private static BroadcastReceiver createOkReceiver;

    private static BroadcastReceiver createFailReceiver;

    private static BroadcastReceiver fetchPasswordOkReceiver;

    private static BroadcastReceiver fetchPasswordFailReceiver;

    private static BroadcastReceiver clientAuthCodeOkReceiver;

    private static BroadcastReceiver clientAuthCodeFailReceiver;

    private static BroadcastReceiver networkReceiver;

    private static BroadcastReceiver reloginReceiver;

    /**
     * The no-argument Handler constructor binds EventHandler to the Looper of the thread that
     * initializes this class.
     */
    public static Handler handler = new EventHandler();

    /**
     * -1 before the first check, -2 when disconnected, otherwise getType() << 8.
     */
    private static int netType = -1;

    /**
     * Stays false until the connectivity receiver gets its first broadcast.
     */
    private static boolean networkReady = false;

    private static String logDir;

    /**
     * Reset by resetRequestCounts, CreateOkReceiver and FetchPasswordOkReceiver.
     */
    public static int smsRequestCount = 0;

    public static int otherRequestCount = 0;

    private static int retryCount = 0;

}

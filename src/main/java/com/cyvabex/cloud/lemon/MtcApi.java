package com.cyvabex.cloud.lemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyvabex.cloud.avatar.ZpandTimer;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The class provides user login, logout, network changing and other operations with the
 * server. MtcApi should be initialized before used, the {@link #init} method is suggested to
 * invoke in the tag: android:name of application in AndroidManifest.xml.
 *
 * The {@link #destroy} method should be called before destroying the client, which method usually
 * be called in the onDestroy method of the application.
 *
 * After the initialization, the client starts working with {@link #login} method. The login result
 * will be notified asynchronously by one of the notifications: {@link #MtcLoginOkNotification}
 * and {@link #MtcLoginDidFailNotification} (see details of Notification).
 *
 * The login operation creates a new UE if there is no UE binding with the given user account
 * information, and the account information are provided by parameters of {@link #login} method:
 * <code>userName</code> and <code>options</code>. The method initializes an asynchronous
 * query operation first, but after querying there is no binding UE at the server side, and the
 * received result will be notified by notification {@link #MtcUeQueryOkNotification} or
 * {@link #MtcUeQueryDidFailNotification} (see details of Notification). Subsequently the client
 * requests new UE resource by using {@link MtcUe#Mtc_UeCreate} successfully, and login operation
 * continues internally, or requests auth-code by using {@link MtcUe#Mtc_UeRequestClientAuthCode}.
 * If the new UE resource is created successfully, the client finishes login operation, and will send
 * another notification event {@link #MtcLoginOkNotification}; otherwise the login fails and the
 * client terminates UE creation procedure, and makes {@link #MtcLoginDidFailNotification}
 * notification.
 *
 * Auth-code based UE creation, the client sends {@link MtcUe#Mtc_UeCreateWithAuthCode} request to
 * create a new UE to be accessed to the provision server. If the authentication succeeds, the
 * user will create new binding {@code Ue}, and the client finishes login operation by sending
 * {@link #MtcLoginOkNotification} notification; otherwise the login fails and the client terminates
 * UE creation procedure immediately, and generate a {@link #MtcLoginDidFailNotification}
 * notification.
 *
 * After successful login operation, the client tries other operations, such as subscribe other user
 * status, try to make call, send chat message, and other business services. Method {@link #logout()}
 * will be used before the client exits, explicitly terminate login session with the server,
 * and free system resource occupied by login.
 *
 * <p>
 * <ul> Notifications of this interface are as followings:
 * <li> {@link #MtcLoginOkNotification}
 * <li> {@link #MtcLoginPasswordNotification}
 * <li> {@link #MtcLoginDidFailNotification}
 * <li> {@link #MtcLogoutedNotification}
 * <li> {@link #MtcDidLogoutNotification}
 * <li> {@link #MtcDidNotClientRegisterNotification}
 * <li> {@link #MtcUeCreateOkNotification}
 * <li> {@link #MtcUeCreateDidFaillNotification}
 * <li> {@link #MtcUeLoginOkNotification}
 * <li> {@link #MtcUeLoginWillRedirectNotification}
 * <li> {@link #MtcUeLoginDidFailNotification}
 * <li> {@link #MtcUeRegisterDidStartNotification}
 * <li> {@link #MtcUeRegisterWillResendNotification}
 * <li> {@link #MtcUeRegisterDidFailNotification}
 * <li> {@link #MtcUeRegisterDidSuccessNotification}
 * <li> {@link #MtcUeVisitDidUpdateNotification}
 * <li> {@link #MtcUeVisitDidExpireNotification}
 * <li> {@link #MtcUeHandoverWillResendNotification}
 * <li> {@link #MtcUeHandoverDidFailNotification}
 * <li> {@link #MtcUeHandoverDidSuccessNotification}
 * <li> {@link #MtcKeepAliveDidSuccessNotification}
 * <li> {@link #MtcKeepAliveWillExpireNotification}
 * <li> {@link #MtcKeepAliveDidExpireNotification}
 * <li> {@link #MtcKeepAliveDidFailNotification}
 * </ul>
 */
public class MtcApi {

    /** The option key used to set network address. */
    public static final String KEY_NETWORK_ADDRESS = "key_network_address";

    /** The option key used to set entry address. */
    public static final String KEY_ENTRY_ADDRESS = "key_entry_address";

    /** The option key used to set password. */
    public static final String KEY_PASSWORD = "key_password";

    /**
     * Option key for the app key. login always stores this value, as an empty string when the key
     * is absent.
     */
    public static final String KEY_APP_KEY = "key_app_key";

    /**
     * Option key for the device ID. It is applied only when the key is present, so an explicit
     * empty value is still applied.
     */
    public static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * Option key for the log directory. An empty or missing value falls back to the directory from
     * getLogDir.
     */
    public static final String KEY_LOG_DIR = "key_log_dir";

    /**
     * Option key for the account ID type. A missing or zero value becomes 3 at login. The same
     * value later selects which account field queryOk fills.
     */
    public static final String KEY_ID_TYPE = "key_id_type";

    private static final String TAG = MtcApi.class.getName();

    ////////////////////////////////////////////////////////////////////////////
    /** @defgroup MtcApi_NotificationGrp Notification group
     *
     * Login notifications.
     *
     *  @{
     */
    /**
     * User initiated login. Reason code {@link #MtcUeReasonKey} of notification
     * <p>
     * <ul> Reason codes are as followings:
     * <li> {@link MtcUeConstants#MtcUeReasonNone}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileByNet}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileByProvision}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileByCode}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileOK}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileNotFound}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileConflict}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileLimited}
     * <li> {@link MtcUeConstants#MtcUeReasonMobileError}
     * <li> {@link MtcUeConstants#MtcUeReasonAccountNotFound}
     * <li> {@link MtcUeConstants#MtcUeReasonAccountOutOfService}
     * <li> {@link MtcUeConstants#MtcUeReasonAccountRegisterLimited}
     * <li> {@link MtcUeConstants#MtcUeReasonAccountPasswordError}
     * <li> {@link MtcUeConstants#MtcUeReasonAccountOtherPasswordError}
     * <li> {@link MtcUeConstants#MtcUeReasonAccountQuerying}
     * <li> {@link MtcUeConstants#MtcUeReasonAppVersionLow}
     * <li> {@link MtcUeConstants#MtcUeReasonAppKeyError}
     * <li> {@link MtcUeConstants#MtcUeReasonAppDeleted}
     * <li> {@link MtcUeConstants#MtcUeReasonAppStop}
     * <li> {@link MtcUeConstants#MtcUeReasonAppKeyExpired}
     * <li> {@link MtcUeConstants#MtcUeReasonServiceTimeout}
     * <li> {@link MtcUeConstants#MtcUeReasonServiceFailed}
     * </ul>
     */
    public static final String MtcLoginOkNotification =
        "MtcLoginOkNotification";

    public static final String MtcLoginPasswordNotification =
            "MtcLoginPasswordNotification";

    /**
     * Broadcast by loginDidFail after the retry delay, with the cookie and info extras.
     */
    public static final String MtcLoginDidFailNotification =
        "MtcLoginDidFailNotification";

    /**
     * Logout acknowledgement, user initiated logout operation. No reason code within the
     * notification.
     */
    public static final String MtcLogoutedNotification =
        "MtcLogoutedNotification";

    /**
     * Logout request, user initiated logout operation. Reason code {@link #MtcUeReasonKey}
     * of notification.
     * <p>
     * <ul> Reason codes of {@link #MtcUeReasonKey} are the same as {@link #MtcLoginOkNotification}
     * (see <code>reason code</code> in the beginning of this interface).
     * </ul>
     */
    public static final String MtcDidLogoutNotification =
        "MtcDidLogoutNotification";
    /** @} END: MtcApi_NotificationGrp definitions */

    private static final int MSG_LOGIN_FAILED = 100;

    /**
     * Java-side login state. Only STATE_NONE accepts a new login. doLogin sets LOGIN_ING, loginOk
     * sets LOGIN_OK and loginWillFail sets RETRY_WAITING. logout sets LOGOUT_ING, or NONE when the
     * native call fails.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOGIN_ING = 1;
    private static final int STATE_LOGIN_OK = 2;
    private static final int STATE_RETRY_WAITING = 3;
    private static final int STATE_LOGOUT_ING = 4;

    private static Context sContext;
    private static String sApplicationName;
    private static LocalBroadcastManager sBroadcastManager;
    private static int sState = STATE_NONE;
    /**
     * Set when the network returns while an attempt is in flight, so the next failure retries at
     * once instead of waiting. It is cleared when used and on success.
     */
    private static boolean sReloginWhenFailed = false;
    /**
     * ID type of the current login. It is kept because the asynchronous query and auth-code steps
     * read it later.
     */
    private static int idType = 0;

    /**
     * Delivers the delayed login failure. doLogin removes any pending MSG_LOGIN_FAILED, so a retry
     * started inside the delay cancels the failure broadcast.
     */
    private static Handler sHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOGIN_FAILED:
                    loginDidFail(msg.arg1, (String) msg.obj);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Registered in init only after the native client initializes, and unregistered in destroy.
     */
    private static BroadcastReceiver sNetworkChangedReceiver = new BroadcastReceiver() {

        @Override public final void onReceive(Context context, Intent intent) {
            networkChanged();
        }

    };

    /**
     * Application initialization, including load the MTC libraries, initialize sub-modules,
     * such as Cli, Ne, UE, UDP, and others.
     *
     * <p>This function has been stubbed by native code, init method in native code will be invoked
     * in this function.</p>
     *
     * @param context
     *            The context of application.
     * @return <b>true</b> if successful, <b>false</b> if the initialization fails,
     * or MTC library cannot be loaded.
     */
    public static boolean init(Context context, JSONObject options) {
        // Libraries are loaded only when the primary or secondary ABI is armeabi-v7a. Any other
        // ABI returns false before any static state is set.
        if ((Build.CPU_ABI.equals("armeabi-v7a") || Build.CPU_ABI2.equals("armeabi-v7a"))) {
            try {
                // The single combined library is preferred when its file is readable in the app's
                // native library directory. Otherwise the split set is checked.
                String libDir = context.getApplicationInfo().nativeLibraryDir;
                File lib = new File(libDir, System.mapLibraryName("mtc"));
                if (lib != null && lib.exists() && lib.isFile() && lib.canRead()) {
                    System.loadLibrary("mtc");
                } else {
                    String[] libNames = {"giraffe", "avatar", "mme_jrtc", "jsm", "lemon", "zmf"};
                    int i = 0;
                    // The loop stops at the first missing or unreadable file, so i reaches 6 only
                    // when all six files are readable. Only then are the split libraries loaded.
                    for (i = 0; i < 6; i++) {
                        lib = new File(libDir, System.mapLibraryName(libNames[i]));
                        if (lib == null || !lib.exists() || !lib.isFile() || !lib.canRead()) {
                            break;
                        }
                    }
                    if (i == 6) {
                        System.loadLibrary("giraffe");
                        System.loadLibrary("avatar");
                        System.loadLibrary("mme_jrtc");
                        System.loadLibrary("jsm");
                        System.loadLibrary("lemon");
                    } else {
                        return false;
                    }
                }
            } catch (UnsatisfiedLinkError error) {
                // A load failure returns before sContext and the broadcast manager are set.
                return false;
            }
        } else
            return false;

        // sContext must be set before the receiver is registered, because hasNet and destroy read
        // it.
        sContext = context;
        sApplicationName = context.getPackageName();

        sBroadcastManager = LocalBroadcastManager.getInstance(context);

        if (options != null) {
            // optString yields an empty string for a missing key, which is handled the same as an
            // explicit empty value.
            String logDir = options.optString(KEY_LOG_DIR);
            if (!TextUtils.isEmpty(logDir)) {
                MtcCliCfg.Mtc_CliCfgSetLogDir(logDir);
            } else {
                MtcCliCfg.Mtc_CliCfgSetLogDir(getLogDir(context));
            }
        } else {
            MtcCliCfg.Mtc_CliCfgSetLogDir(getLogDir(context));
        }

        MtcCliCfg.Mtc_CliCfgSetLogLevel(3);
        MtcCliCfg.Mtc_CliCfgSetAppVer(getAppVersion(context));

        MtcCliCfg.Mtc_CliCfgSetContext(context);

        ZpandTimer.init(context, sApplicationName);

        // The native notification callback and the network receiver are hooked up only when client
        // init returns ZOK.
        int result = MtcCli.Mtc_CliInit(getProfileDir(context), null);
        if (result == MtcConstants.ZOK) {
            // The native side receives the class name in slash form, e.g.
            // com/cyvabex/cloud/lemon/MtcApi, plus the static method name notified.
            String appendName = MtcApi.class.getName().replace('.', '/');
            MtcCli.Mtc_CliSetJavaNotify(appendName, "notified");

            MtcApi.sContext.registerReceiver
                (sNetworkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            MtcUtil.Mtc_AnyLogInfoStr("MTCAPI", "Inited.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports OS release, model, vendor, library version and locale to the native client. login
     * calls this after starting the client and before the first login attempt.
     */
    public static void setDevInfo() {
        MtcUtil.Mtc_AnyLogInfoStr("MTCAPI", "setDevInfo.");

        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_model", Build.MODEL);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_vendor", Build.MANUFACTURER);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_version", MtcVer.Mtc_GetLemonVersion());
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.lang", Locale.getDefault().toString());
    }

    /**
     * The method releases all resources occupied by MTC.
     *
     * <p>This function has been stubbed by native code, destroy method in native code will be
     * invoked in this function.</p>
     */
    public static void destroy() {
        MtcUtil.Mtc_AnyLogInfoStr("MTCAPI", "destroy.");

        MtcCli.Mtc_CliSetJavaNotify(null, null); //give up catching notifications
        MtcCli.Mtc_CliDestroy();
        ZpandTimer.destroy();
        MtcCliCfg.Mtc_CliCfgSetContext(null);

        sBroadcastManager = null;
        sApplicationName = null;
        sState = STATE_NONE;

        // The receiver is unregistered only when init got far enough to set a context.
        if (sContext != null) {
            try {
                sContext.unregisterReceiver(sNetworkChangedReceiver);
            } catch (IllegalArgumentException e) {
                // Not registered when native client init did not succeed.
            }
            sContext = null;
        }
    }

    /**
     * Initiates user login to the server.
     *
     * <p>This function has been stubbed by native code, login method in native code will be
     * invoked in this function.</p>
     *
     * @param userName
     *            The userName used by the user.
     * @param options
     *            The options for registration.Perhaps not exists.
     * @return <b>true</b> if successful, <b>false</b> if login is not in an idle state.
     */
    public static boolean login(String userName, JSONObject options) {
        MtcUtil.Mtc_AnyLogInfoStr("MTCAPI", "login.");

        // Only one login at a time. Any other state, including a pending retry or a logout in
        // progress, rejects the call.
        if (sState != STATE_NONE) {
            MtcUtil.Mtc_AnyLogErrStr("MTCAPI", "login invalid state.");
            return false;
        }

        // Order matters: open the client for the user, store the account settings, apply them,
        // save provisioning, start the client, then log in.
        MtcCli.Mtc_CliOpen(userName);
        MtcUeDb.Mtc_UeDbSetUserName(userName);

        MtcVer.Mtc_GetLemonVersion();
        if (options != null) {
            String networkValue = options.optString(KEY_NETWORK_ADDRESS);
            if (!TextUtils.isEmpty(networkValue)) {
                MtcUeDb.Mtc_UeDbSetNetwork(networkValue);
            } else {
                // An empty network value clears the stored one. Entry and password instead keep
                // their previous values when empty.
                MtcUeDb.Mtc_UeDbSetNetwork(null);
            }
            String entryValue = options.optString(KEY_ENTRY_ADDRESS);
            if (!TextUtils.isEmpty(entryValue)) {
                MtcUeDb.Mtc_UeDbSetEntry(entryValue);
            }
            String passwordValue = options.optString(KEY_PASSWORD);
            if (!TextUtils.isEmpty(passwordValue)) {
                MtcUeDb.Mtc_UeDbSetPassword(passwordValue);
            }
            // This uses has() rather than an emptiness check, so an explicitly empty device ID is
            // still applied.
            if (options.has(KEY_DEVICE_ID)) {
                MtcCli.Mtc_CliApplyDevId(options.optString(KEY_DEVICE_ID));
            }
            MtcUeDb.Mtc_UeDbSetAppKey(options.optString(KEY_APP_KEY));

            idType = options.optInt(KEY_ID_TYPE, 0);
            if (idType == 0) {
                // default to username id type
                idType = 3;
            }
            Log.d(TAG, "idType: " + idType);
        }
        // Without options the ID type is 3, the same default used when the key is missing or zero.
        if (options == null) {
            idType = 3;
        }

        MtcUeDb.Mtc_UeDbSetIdType(idType);

        MtcCliDb.Mtc_CliDbApplyAll();

        MtcProf.Mtc_ProfSaveProvision();

        MtcCli.Mtc_CliStart();

        setDevInfo();
        doLogin();

        return true;
    }

    public static int loginPassword(String password) {
        return 0;
    }

    /**
     * Logout from server.
     *
     * <p>This function has been stubbed by native code, logout method in native code will be
     * invoked in this function.</p>
     */
    public static int logout() {
        MtcUtil.Mtc_AnyLogInfoStr("MTCAPI", "logout.");

        // On success the state stays LOGOUT_ING until a logout notification arrives and logouted
        // resets it to NONE.
        int ret = MtcCli.Mtc_CliLogout();
        if (ret == MtcConstants.ZOK) {
            sState = STATE_LOGOUT_ING;
        } else {
            sState = STATE_NONE;
        }
        return ret;
    }

    /**
     * Runs on every connectivity broadcast. The native client hears of the change only while its
     * own state is 2. The Java state then decides whether to retry now or at the next failure.
     */
    private static void networkChanged() {
        Log.d(TAG, "networkChanged login state:" + sState);

        // 决定网络变化是否马上重新登录
        boolean hasNet = hasNet();

        // 2: logged in; -1: all IPs, -2: no IP
        if (MtcCli.Mtc_CliGetState() == 2) {
            MtcCli.Mtc_CliNetworkChanged(hasNet ? -1 : -2);
        }

        // Losing the network never changes the Java state. Only regaining it can trigger a retry.
        if (hasNet) {
            if (sState == STATE_LOGIN_ING) {
                // 连接失败,还在登录
                MtcApi.sReloginWhenFailed = true;
            } else if (sState == STATE_RETRY_WAITING) {
                // 连接失败,等待重试登录
                doLogin();
            }
        }
    }

    /**
     * Returns versionCode as a decimal string, e.g. 42 becomes "42". Returns an empty string when
     * the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String appVersionCode = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = Integer.toString(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appVersionCode == null) {
            appVersionCode = "";
        }
        return appVersionCode;
    }

    /**
     * Needs sContext from init. No active network counts as not connected.
     */
    private static boolean hasNet() {
        ConnectivityManager cm =
            (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Entry point for every native notification. Login-related names drive the state machine here
     * and are not rebroadcast. All others go out as local broadcasts with info and cookie extras.
     * Always returns 0.
     */
    @SuppressWarnings("unused")   //called by native code
    private static int notified(String name, int cookie, String info) {

        if ("MtcCliLocalLoginOkNotification".equals(name) ||
            "MtcCliServerLoginOkNotification".equals(name)) {
            loginOk();
        } else if ("MtcCliServerDidLogoutNotification".equals(name)) {
            logouted(MtcDidLogoutNotification, cookie, info);
        } else if ("MtcCliServerLogoutedNotification".equals(name)) {
            logouted(MtcLogoutedNotification, cookie, info);
        } else if ("MtcCliServerLoginDidFailNotification".equals(name)) {
            // A missing status code reads as 57616 and unparsable info as 0. Neither equals 57604,
            // so both take the normal failure path.
            int code;
            try {
                code = ((JSONObject) new JSONTokener(info).nextValue())
                        .optInt("MtcCliStatusCodeKey", 57616);
            } catch (Exception e) {
                e.printStackTrace();
                code = 0;
            }

            if (code == 57604) {

                // For 57604 the client is restarted, and a UE is created with the stored username
                // and password. The result returns as a UE create notification.
                MtcCli.Mtc_CliStop();
                MtcCli.Mtc_CliStart();

                MtcUe.Mtc_UeCreate(0,
                        MtcUeDb.Mtc_UeDbGetUserName(),
                        MtcUeDb.Mtc_UeDbGetPassword());
            } else {
                loginWillFail(cookie, info);
            }
        } else if ("MtcUeQueryAccountOkNotification".equals(name)) {
            queryOk(info);
        } else if ("MtcUeQueryAccountDidFailNotification".equals(name)) {
            loginWillFail(cookie, info);
        } else if ("MtcUeCreateOkNotification".equals(name)) {
            doLogin();
        } else if ("MtcUeCreateDidFaillNotification".equals(name)) {
            // Defaults to 6 when the key is missing or info is unparsable, so only an explicit
            // reason of 0 continues the login.
            int reason = 6;
            try {
                reason = ((JSONObject) new JSONTokener(info).nextValue())
                        .optInt("MtcUeReasonKey", 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reason == 0) {
                doLogin();
            } else {
                loginWillFail(cookie, info);
            }
        } else if ("MtcUeRequestClientAuthCodeOkNotification".equals(name)) {
            // If the key is missing or info cannot be parsed, creation still proceeds with an
            // empty auth code.
            String authCode = "";
            try {
                authCode = ((JSONObject) new JSONTokener(info).nextValue())
                        .getString("MtcUeAuthCodeKey");
            } catch (Exception e) {
                e.printStackTrace();
            }
            MtcUe.Mtc_UeCreateWithAuthCode(0, authCode, idType,
                    MtcUeDb.Mtc_UeDbGetUserName(),
                    MtcUeDb.Mtc_UeDbGetPassword());

        } else if ("MtcUeRequestClientAuthCodeDidFaillNotification".equals(name)) {
            loginWillFail(cookie, info);
        } else {
            // Any other notification is forwarded by its own name, so receivers register for the
            // native notification names.
            Intent intent = new Intent(name);
            intent.putExtra(MtcApi.EXTRA_INFO, info);
            intent.putExtra(MtcApi.EXTRA_COOKIE, cookie);
            sBroadcastManager.sendBroadcast(intent);
        }
        return 0;
    }

    private static void doLogin() {
        Log.d(TAG, "doLogin");

        // Cancelling first means a new attempt replaces a failure report that is still waiting.
        sHandler.removeMessages(MSG_LOGIN_FAILED);
        sState = STATE_LOGIN_ING;
        final int cliId = 1;
        MtcCli.Mtc_CliLogin(cliId, "0.0.0.0");
    }

    /**
     * Handles the account query result. A reason of 0 means the account exists and login continues
     * with the stored credentials. A missing key or unparsable info defaults to 6 and takes the
     * create path.
     */
    private static void queryOk(String info) {
        int exist = 6;
        try {
            exist = ((JSONObject) new JSONTokener(info).nextValue())
                    .optInt("MtcUeReasonKey", 6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String account = MtcUeDb.Mtc_UeDbGetUserName();
        String password = MtcUeDb.Mtc_UeDbGetPassword();

        //If ue of account type exists.
        if (exist == 0) {
            Log.d(TAG, "QueryOK: EXIST");

            MtcUeDb.Mtc_UeDbSetIdType(idType);

            // Copies the account into the field matching idType. A type not listed sets no account
            // field, but the login below still runs.
            switch (idType) {
                case 3:
                    MtcUeDb.Mtc_UeDbSetUserName(account);
                    break;
                case 1:
                    MtcUeDb.Mtc_UeDbSetPhone(account);
                    break;
                case 2:
                    MtcUeDb.Mtc_UeDbSetEmail(account);
                    break;
                case 5:
                    MtcUeDb.Mtc_UeDbSetFacebook(account);
                    break;
                case 6:
                    MtcUeDb.Mtc_UeDbSetTwitter(account);
                    break;
                case 7:
                    MtcUeDb.Mtc_UeDbSetSnapchat(account);
                    break;
                case 8:
                    MtcUeDb.Mtc_UeDbSetInstagram(account);
                    break;
                case 9:
                    MtcUeDb.Mtc_UeDbSetWeibo(account);
                    break;
                case 10:
                    MtcUeDb.Mtc_UeDbSetWechat(account);
                    break;
                case 11:
                    MtcUeDb.Mtc_UeDbSetQq(account);
                    break;
            }
            MtcUeDb.Mtc_UeDbSetPassword(password);

            // Unlike doLogin, this leaves sState unchanged and does not cancel pending failure
            // messages.
            final int cliId = 1;
            MtcCli.Mtc_CliLogin(cliId, "0.0.0.0");
        } else {
            //The ue of account type dose not exist.
            Log.d(TAG, "QueryOK: NOT_EXIST");
            // ID type 3 creates the UE directly. Every other type first requests an auth code,
            // which notified() turns into a create-with-code call.
            if (idType == 3) {
                MtcUe.Mtc_UeCreate(0, account, password);
            } else {
                final int timeout = 1800;
                MtcUe.Mtc_UeRequestClientAuthCode(
                        2, 0, idType, account, timeout);
            }
        }
    }

    /**
     * Clearing the retry flag stops a later failure from retrying immediately on a stale network
     * change.
     */
    private static void loginOk() {
        sState = STATE_LOGIN_OK;
        sReloginWhenFailed = false;
        Intent intent = new Intent(MtcLoginOkNotification);
        sBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Deferred through sHandler instead of running inside the native callback. The client is
     * stopped and closed before the broadcast goes out.
     */
    private static void logouted(final String name, final int cookie, final String info) {
        sHandler.post(new Runnable() {
                @Override
                public void run() {
                    sState = STATE_NONE;
                    MtcCli.Mtc_CliStop();
                    MtcCli.Mtc_CliClose();

                    Intent intent = new Intent(name);
                    intent.putExtra(MtcApi.EXTRA_COOKIE, cookie);
                    intent.putExtra(MtcApi.EXTRA_INFO, info);
                    sBroadcastManager.sendBroadcast(intent);
                }
            });
    }

    /**
     * Retries at once if the network returned during the attempt; that retry happens only once per
     * flag. Otherwise the failure is reported after 5000 ms, unless doLogin runs first and cancels
     * it.
     */
    private static void loginWillFail(int cookie, String info) {
        if (MtcApi.sReloginWhenFailed) {
            MtcApi.sReloginWhenFailed = false;
            doLogin();
        } else {
            sState = STATE_RETRY_WAITING;

            Message msg = sHandler.obtainMessage(MSG_LOGIN_FAILED, cookie, 0, info);
            sHandler.sendMessageDelayed(msg, 5000L);
        }
    }

    /**
     * Final failure. Resetting to NONE and closing the client lets a new login() be accepted.
     */
    private static void loginDidFail(int cookie, String info) {
        sState = STATE_NONE;
        MtcCli.Mtc_CliStop();
        MtcCli.Mtc_CliClose();

        Intent intent = new Intent(MtcLoginDidFailNotification);
        intent.putExtra(MtcApi.EXTRA_COOKIE, cookie);
        intent.putExtra(MtcApi.EXTRA_INFO, info);
        sBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses external files storage, falling back to internal files when external storage is
     * unavailable, e.g. <files>/mtc/profiles. Missing directories are created.
     */
    private static String getProfileDir(Context context) {
        File root = context.getExternalFilesDir(null);
        String rootPath = null;
        if (root != null) {
            rootPath = root.getAbsolutePath();
        } else {
            rootPath = context.getFilesDir().getAbsolutePath();
        }

        final String dir = rootPath + "/mtc/profiles";
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Same fallback as getProfileDir but under the cache directory. The returned path ends with a
     * slash, e.g. <cache>/mtc/log/.
     */
    private static String getLogDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        String cachePath = null;
        if (cacheDir != null) {
            cachePath = cacheDir.getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        String dir = cachePath + "/mtc/log/";
        new File(dir).mkdirs();
        return dir;
    }

    private static void resetProf(String userId) {
        MtcProf.Mtc_ProfResetProvision();

        MtcProf.Mtc_ProfGetCurUser();
    }

    /**
     * Intent extra keys for every broadcast this class sends with info or a cookie.
     */
    public static final String EXTRA_INFO = "extra_info";
    public static final String EXTRA_COOKIE = "extra_cookie";
    private static final int MDM_CHECK_TIME_INTERVAL = 1000 * 60 * 60 * 24;
    private static final String MDM_LAST_DOWNLOAD = "mdm_last_download";
}

// Stand-in for the native engine and its cloud server (see the class comment).
package standin.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native engine (libmtc, libzmf) and its cloud server, which this machine lacks.
 * It keeps in memory what the client's databases and the server would: local profiles, accounts
 * with their identities, passwords, properties, statuses and relations, auth codes, calls, queued
 * texts, missed calls and uploaded files. The Robolectric shadows in EngineShadows route the JNI
 * natives here; answers reach the app through the Java callback it registers with
 * Mtc_CliSetJavaNotify, posted on the main looper as a server answer would arrive.
 *
 * <p>Tests act as peers through the public methods: addUser, peerOnline, peerSetStatus, peerCall,
 * peerHeardDtmf, peerHearsMic, peerText, and as the server through requestDiagnostics;
 * lastAuthCode returns the code last sent "by SMS", which is also logged under TAG; pushParms the
 * push parameters a client set for its account.
 */
public final class Engine {
    public static final String TAG = "MtcStandIn";
    static final int ZOK = 0;
    static final int ZFAILED = 1;
    static final int INVALIDID = -1;
    /** Login status codes: account not found, wrong password, server unreachable. */
    static final int NOT_FOUND = 57604;
    static final int WRONG_PASSWORD = 57603;
    static final int UNREACHABLE = 57611;
    /** Id types by number, as MtcUser forms URIs "type:id". */
    static final String[] TYPES = {null, "phone", "email", "username", "uid", "facebook",
            "twitter", "snapchat", "instagram", "weibo", "wechat", "qq"};
    /** Time a called peer takes to pick up. */
    static final long PEER_ANSWER_DELAY_MS = 1000;

    static final class Account {
        final String uid = UUID.randomUUID().toString();
        String password;
        final Map<String, String> ids = new HashMap<>();
        final Map<String, String> properties = new HashMap<>();
        final Map<String, String> statuses = new HashMap<>();
        final Map<String, JSONObject> relations = new LinkedHashMap<>();
        final Map<String, Long> removedRelations = new HashMap<>();
        final List<JSONObject> missedCalls = new ArrayList<>();
        final List<JSONObject> texts = new ArrayList<>();
        /** The push parameters the account's client set (Mtc_CliSetPushParm), merged by key. */
        final Map<String, String> pushParms = new HashMap<>();
        boolean online;
        long lastLoginSeconds;
    }

    /** A local profile: the client's UE, profile, provisioning and call databases for one user. */
    static final class Profile {
        final String name;
        boolean saved;
        final Map<String, Object> db = new HashMap<>();

        Profile(String name) {
            this.name = name;
        }
    }

    static final class Call {
        final int id;
        final String peerUri;
        final boolean video;
        final boolean incoming;
        final String serverId = UUID.randomUUID().toString();
        boolean answered;
        boolean ended;
        boolean micMuted;
        /** The DTMF tones sent to the peer. */
        final StringBuilder dtmf = new StringBuilder();

        Call(int id, String peerUri, boolean video, boolean incoming) {
            this.id = id;
            this.peerUri = peerUri;
            this.video = video;
            this.incoming = incoming;
        }
    }

    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, String> authCodes = new HashMap<>();
    static final Map<String, Profile> profiles = new HashMap<>();
    static final Map<Integer, Call> calls = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final List<String> sharedFiles = new ArrayList<>();
    /** Values of the MtcString out-parameters, by proxy object. */
    static final Map<Object, String> strings = new WeakHashMap<>();
    static final Random random = new Random();

    static Method notify;
    static Profile profile;
    static boolean started;
    static boolean networkDown;
    static Account session;
    static String deviceId;
    static String lastAuthCode;
    static int lastId;

    private Engine() {
    }

    // ---- hooks for tests, acting as peers

    /** Makes an account as sign-up would and returns its uid. */
    public static String addUser(int idType, String id, String password) {
        return createAccount(TYPES[idType], id, password).uid;
    }

    /** The code the last auth-code request sent by SMS or voice call; also logged under TAG. */
    public static String lastAuthCode() {
        return lastAuthCode;
    }

    /** The push parameters the server holds for the account of the given uri. */
    public static Map<String, String> pushParms(String uri) {
        return findByUri(uri).pushParms;
    }

    /** The peer logs in or out. */
    public static void peerOnline(String uri, boolean online) {
        Account peer = findByUri(uri);
        peer.online = online;
        if (online) {
            peer.lastLoginSeconds = System.currentTimeMillis() / 1000;
        } else {
            peer.statuses.put("T/LastOnline", String.valueOf(System.currentTimeMillis()));
        }
    }

    /** The peer publishes a status value, as Mtc_UeSetStatus does for the app's user. */
    public static void peerSetStatus(String uri, String name, String value) {
        setStatus(findByUri(uri), name, value);
    }

    /**
     * The peer calls the user the client is opened for. Returns the call id, or INVALIDID when the
     * user is not logged in: the call is then kept as missed.
     */
    public static int peerCall(String peerUri, boolean video) {
        if (session == null) {
            JSONObject missed = json("MtcCallServerIdKey", UUID.randomUUID().toString(),
                    "MtcCallIsVideoKey", video,
                    "MtcCallStartTimeKey", System.currentTimeMillis() / 1000,
                    "MtcCallPeerNameKey", peerName(peerUri), "MtcCallPeerUriKey", peerUri);
            profileAccount().missedCalls.add(missed);
            return INVALIDID;
        }
        Call call = new Call(++lastId, peerUri, video, true);
        calls.put(call.id, call);
        post(0, "MtcCallIncomingNotification", json("MtcCallIdKey", call.id,
                "MtcCallPeerUriKey", peerUri, "MtcCallPeerNameKey", peerName(peerUri),
                "MtcCallIsVideoKey", video));
        return call.id;
    }

    /** The DTMF tones the peer of the call has heard. */
    public static String peerHeardDtmf(int callId) {
        return calls.get(callId).dtmf.toString();
    }

    /** Whether the peer of the call hears the user's microphone. */
    public static boolean peerHearsMic(int callId) {
        return !calls.get(callId).micMuted;
    }

    /** The peer sends a text to the user the client is opened for; it waits while logged out. */
    public static void peerText(String peerUri, String text) {
        JSONObject message = json("MtcImUserUriKey", peerUri, "MtcImTextKey", text,
                "MtcImDisplayNameKey", peerName(peerUri));
        if (session != null) {
            post(0, "MtcImTextDidReceiveNotification", message);
        } else {
            profileAccount().texts.add(message);
        }
    }

    /** The server asks the client for its logs, as a support request would. */
    public static void requestDiagnostics(String memo) {
        post(0, "MtcDiagRequestReceivedNotification", memo);
    }

    // ---- notifications

    static void post(final long cookie, final String name, Object info) {
        final String text = String.valueOf(info);
        later(new Runnable() {
            @Override
            public void run() {
                deliver(name, (int) cookie, text);
            }
        }, 0);
    }

    static void later(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    static void deliver(String name, int cookie, String info) {
        if (notify == null) {
            return;
        }
        try {
            notify.invoke(null, name, cookie, info);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return object;
    }

    // ---- accounts and identities

    static Account createAccount(String type, String id, String password) {
        Account account = new Account();
        account.ids.put(type, id);
        account.password = password;
        accounts.add(account);
        return account;
    }

    static Account find(String type, String id) {
        for (Account account : accounts) {
            if ("uid".equals(type) ? account.uid.equals(id) : id != null && id.equals(account.ids.get(type))) {
                return account;
            }
        }
        return null;
    }

    static Account findByUri(String uri) {
        int colon = uri == null ? -1 : uri.indexOf(':');
        return colon < 0 ? null : find(uri.substring(0, colon), uri.substring(colon + 1));
    }

    /** The account of the identity the opened profile holds. */
    static Account profileAccount() {
        String type = TYPES[ue("idType") == null ? 0 : (Integer) ue("idType")];
        return find(type, (String) ue(type));
    }

    static String peerName(String uri) {
        Account peer = findByUri(uri);
        String name = peer == null ? null : peer.properties.get("Basic.NickName");
        return name != null ? name : uri.substring(uri.indexOf(':') + 1);
    }

    static String drawAuthCode(String type, String id) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        authCodes.put(type + ":" + id, code);
        return code;
    }

    /** A code is good once, for the identity it was drawn for. */
    static boolean useAuthCode(String type, String id, String code) {
        String key = type + ":" + id;
        if (code == null || !code.equals(authCodes.get(key))) {
            return false;
        }
        authCodes.remove(key);
        return true;
    }

    /** Statuses named "T/..." set empty are stamped with the server's time in milliseconds. */
    static void setStatus(Account account, String name, String value) {
        if (name.startsWith("T/") && (value == null || value.isEmpty())) {
            value = String.valueOf(System.currentTimeMillis());
        }
        account.statuses.put(name, value);
    }

    /** 3 online, 2 offline after a log-in, 1 never logged in. */
    static int loginStatus(Account account) {
        return account.online ? 3 : account.lastLoginSeconds > 0 ? 2 : 1;
    }

    static void login(Account account) {
        if (session != account) {
            endSession();
        }
        session = account;
        account.online = true;
        account.lastLoginSeconds = System.currentTimeMillis() / 1000;
        ue("accountId", account.uid);
    }

    static void endSession() {
        if (session != null) {
            session.online = false;
            session.statuses.put("T/LastOnline", String.valueOf(System.currentTimeMillis()));
            session = null;
        }
    }

    // ---- the opened profile's databases

    static Object ue(String key) {
        return profile == null ? null : profile.db.get("ue." + key);
    }

    static int ue(String key, Object value) {
        if (profile == null) {
            return ZFAILED;
        }
        profile.db.put("ue." + key, value);
        return ZOK;
    }

    static Object db(String key) {
        return profile == null ? null : profile.db.get(key);
    }

    static int db(String key, Object value) {
        if (profile == null) {
            return ZFAILED;
        }
        profile.db.put(key, value);
        return ZOK;
    }

    static void log(String message) {
        Log.i(TAG, message);
    }
}

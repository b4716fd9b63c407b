// Stand-in for the native engine: the shadows of its JNI classes (see Engine).
package standin.engine;

import com.cyvabex.cloud.lemon.MtcAcvJNI;
import com.cyvabex.cloud.lemon.MtcBuddyJNI;
import com.cyvabex.cloud.lemon.MtcCallDbJNI;
import com.cyvabex.cloud.lemon.MtcCallExtJNI;
import com.cyvabex.cloud.lemon.MtcCallJNI;
import com.cyvabex.cloud.lemon.MtcCliJNI;
import com.cyvabex.cloud.lemon.MtcFsJNI;
import com.cyvabex.cloud.lemon.MtcGroupJNI;
import com.cyvabex.cloud.lemon.MtcImJNI;
import com.cyvabex.cloud.lemon.MtcProfDbJNI;
import com.cyvabex.cloud.lemon.MtcProfJNI;
import com.cyvabex.cloud.lemon.MtcProvDbJNI;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.cloud.lemon.MtcUeDbJNI;
import com.cyvabex.cloud.lemon.MtcUeJNI;
import com.cyvabex.cloud.lemon.MtcUserJNI;
import com.cyvabex.cloud.zmf.Zmf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static standin.engine.Engine.*;

/**
 * Stand-in for the native engine: Robolectric shadows of the JNI classes (listed in
 * src/test/resources/robolectric.properties) that do the natives' work on Engine's state. A native
 * not shadowed here does nothing and returns 0 (ZOK), false or null.
 */
public final class EngineShadows {
    private EngineShadows() {
    }

    @Implements(MtcCliJNI.class)
    public static final class Cli {
        @Implementation
        protected static int Mtc_CliSetJavaNotify(String className, String method) {
            try {
                notify = null;
                if (className != null) {
                    Class<?> target = Class.forName(className.replace('/', '.'), true, Engine.class.getClassLoader());
                    notify = target.getDeclaredMethod(method, String.class, int.class, String.class);
                    notify.setAccessible(true);
                }
                return ZOK;
            } catch (ReflectiveOperationException e) {
                return ZFAILED;
            }
        }

        @Implementation
        protected static int Mtc_CliOpen(String name) {
            if (name == null || name.isEmpty()) {
                return ZFAILED;
            }
            if (profile != null && !profile.name.equals(name)) {
                Mtc_CliStop();
            }
            profile = profiles.get(name);
            if (profile == null) {
                profile = new Profile(name);
                profiles.put(name, profile);
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_CliStart() {
            started = profile != null;
            return started ? ZOK : ZFAILED;
        }

        @Implementation
        protected static void Mtc_CliStop() {
            started = false;
            endSession();
        }

        @Implementation
        protected static int Mtc_CliLogin(int type, String localIp) {
            if (!started) {
                return ZFAILED;
            }
            Integer idType = (Integer) ue("idType");
            String typeName = TYPES[idType == null ? 0 : idType];
            Account account = find(typeName, (String) ue(typeName));
            int code = networkDown ? UNREACHABLE : account == null ? NOT_FOUND
                    : !account.password.equals(ue("password")) ? WRONG_PASSWORD : ZOK;
            if (code == ZOK) {
                login(account);
                post(0, "MtcCliServerLoginOkNotification", json());
            } else {
                log("login of " + typeName + ":" + ue(typeName) + " refused: " + code);
                post(0, "MtcCliServerLoginDidFailNotification", json("MtcCliStatusCodeKey", code));
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_CliLogout() {
            if (session == null) {
                return ZFAILED;
            }
            endSession();
            post(0, "MtcCliServerDidLogoutNotification", json());
            return ZOK;
        }

        /** No network (-2) drops the session, which the server reports as a passive logout. */
        @Implementation
        protected static void Mtc_CliNetworkChanged(int type) {
            networkDown = type == -2;
            if (networkDown && session != null) {
                endSession();
                post(0, "MtcCliServerLogoutedNotification", json("MtcCliStatusCodeKey", UNREACHABLE));
            }
        }

        /** The server keeps the push parameters for the logged-in account, merged by key. */
        @Implementation
        protected static int Mtc_CliSetPushParm(String parms) {
            if (session == null) {
                return ZFAILED;
            }
            try {
                JSONObject json = new JSONObject(parms);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    session.pushParms.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                return ZFAILED;
            }
            return ZOK;
        }

        @Implementation
        protected static String Mtc_CliGetDevId() {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            return deviceId;
        }
    }

    @Implements(MtcProfJNI.class)
    public static final class Prof {
        @Implementation
        protected static String Mtc_ProfGetCurUser() {
            return profile == null ? null : profile.name;
        }

        @Implementation
        protected static boolean Mtc_ProfExistUser(String name) {
            Profile saved = profiles.get(name);
            return saved != null && saved.saved;
        }

        @Implementation
        protected static int Mtc_ProfSaveProvision() {
            if (profile == null) {
                return ZFAILED;
            }
            profile.saved = true;
            return ZOK;
        }

        /** Clears the account part (UE and provisioning databases) of the opened profile. */
        @Implementation
        protected static int Mtc_ProfResetProvision() {
            if (profile == null) {
                return ZFAILED;
            }
            Iterator<String> keys = profile.db.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("ue.") || key.startsWith("prov.")) {
                    keys.remove();
                }
            }
            return ZOK;
        }
    }

    @Implements(MtcProfDbJNI.class)
    public static final class ProfDb {
        @Implementation
        protected static String Mtc_ProfDbGetAppVer() {
            return (String) db("appVer");
        }

        @Implementation
        protected static int Mtc_ProfDbSetAppVer(String appVer) {
            return db("appVer", appVer);
        }

        @Implementation
        protected static String Mtc_ProfDbGetCountryCode() {
            return (String) db("countryCode");
        }

        @Implementation
        protected static int Mtc_ProfDbSetCountryCode(String countryCode) {
            return db("countryCode", countryCode);
        }

        @Implementation
        protected static String Mtc_ProfDbGetExtParm(String name) {
            return (String) db("ext." + name);
        }

        @Implementation
        protected static int Mtc_ProfDbSetExtParm(String name, String value) {
            return db("ext." + name, value);
        }
    }

    @Implements(MtcProvDbJNI.class)
    public static final class ProvDb {
        @Implementation
        protected static int Mtc_ProvDbGetExtnParm(String name, MtcString value) {
            String stored = (String) db("prov." + name);
            strings.put(value, stored);
            return stored != null ? ZOK : ZFAILED;
        }

        @Implementation
        protected static boolean Mtc_ProvDbGetArcTcpMode() {
            return Boolean.TRUE.equals(db("prov.arcTcp"));
        }

        @Implementation
        protected static int Mtc_ProvDbSetArcTcpMode(boolean tcp) {
            return db("prov.arcTcp", tcp);
        }
    }

    @Implements(MtcCallDbJNI.class)
    public static final class CallDb {
        static boolean flag(String name) {
            return Boolean.TRUE.equals(db("call." + name));
        }

        static int number(String name) {
            Object value = db("call." + name);
            return value == null ? 0 : (Integer) value;
        }

        @Implementation
        protected static boolean Mtc_CallDbGetArcRudpMode() {
            return flag("arcRudp");
        }

        @Implementation
        protected static int Mtc_CallDbSetArcRudpMode(boolean enable) {
            return db("call.arcRudp", enable);
        }

        @Implementation
        protected static boolean Mtc_CallDbGetAudioNackEnable() {
            return flag("audioNack");
        }

        @Implementation
        protected static int Mtc_CallDbSetAudioNackEnable(boolean enable) {
            return db("call.audioNack", enable);
        }

        @Implementation
        protected static boolean Mtc_CallDbGetAudioRed() {
            return flag("audioRed");
        }

        @Implementation
        protected static int Mtc_CallDbSetAudioRed(boolean enable) {
            return db("call.audioRed", enable);
        }

        @Implementation
        protected static boolean Mtc_CallDbGetMdmEnable() {
            return flag("mdm");
        }

        @Implementation
        protected static int Mtc_CallDbSetMdmEnable(boolean enable) {
            return db("call.mdm", enable);
        }

        @Implementation
        protected static boolean Mtc_CallDbGetResolutionControl() {
            return flag("resolutionControl");
        }

        @Implementation
        protected static int Mtc_CallDbSetResolutionControl(boolean enable) {
            return db("call.resolutionControl", enable);
        }

        @Implementation
        protected static boolean Mtc_CallDbGetSdpComp() {
            return flag("sdpComp");
        }

        @Implementation
        protected static int Mtc_CallDbSetSdpComp(boolean enable) {
            return db("call.sdpComp", enable);
        }

        @Implementation
        protected static int Mtc_CallDbGetSrtpCryptoType() {
            return number("srtpCryptoType");
        }

        @Implementation
        protected static int Mtc_CallDbSetSrtpCryptoType(int type) {
            return db("call.srtpCryptoType", type);
        }

        @Implementation
        protected static boolean Mtc_CallDbGetSrtpEncryptRtcp() {
            return flag("srtpEncryptRtcp");
        }

        @Implementation
        protected static int Mtc_CallDbSetSrtpEncryptRtcp(boolean enable) {
            return db("call.srtpEncryptRtcp", enable);
        }

        @Implementation
        protected static int Mtc_CallDbGetVideoArsFixBitrate() {
            return number("videoArsFixBitrate");
        }

        @Implementation
        protected static int Mtc_CallDbSetVideoArsFixBitrate(int bitrate) {
            return db("call.videoArsFixBitrate", bitrate);
        }
    }

    @Implements(MtcUeDbJNI.class)
    public static final class UeDb {
        @Implementation
        protected static int Mtc_UeDbGetIdType() {
            Object idType = ue("idType");
            return idType == null ? 0 : (Integer) idType;
        }

        @Implementation
        protected static int Mtc_UeDbSetIdType(int idType) {
            return ue("idType", idType);
        }

        @Implementation
        protected static String Mtc_UeDbGetIdTypeX() {
            return TYPES[Mtc_UeDbGetIdType()];
        }

        @Implementation
        protected static String Mtc_UeDbGetId() {
            return (String) ue(Mtc_UeDbGetIdTypeX());
        }

        @Implementation
        protected static String Mtc_UeDbGetAccountId() {
            return (String) ue("accountId");
        }

        @Implementation
        protected static String Mtc_UeDbGetPassword() {
            return (String) ue("password");
        }

        @Implementation
        protected static int Mtc_UeDbSetPassword(String password) {
            return ue("password", password);
        }

        @Implementation
        protected static String Mtc_UeDbGetPhone() {
            return (String) ue("phone");
        }

        @Implementation
        protected static int Mtc_UeDbSetPhone(String phone) {
            return ue("phone", phone);
        }

        @Implementation
        protected static String Mtc_UeDbGetFacebook() {
            return (String) ue("facebook");
        }

        @Implementation
        protected static int Mtc_UeDbSetFacebook(String facebook) {
            return ue("facebook", facebook);
        }
    }

    /** URIs are "type:id", for example "phone:+8613800000000" or "uid:" + a uid. */
    @Implements(MtcUserJNI.class)
    public static final class User {
        @Implementation
        protected static String Mtc_UserFormUri(int idType, String id) {
            return Mtc_UserFormUriX(Mtc_UserTypeT2s(idType), id);
        }

        @Implementation
        protected static String Mtc_UserFormUriX(String idType, String id) {
            return Mtc_UserTypeS2t(idType) > 0 && id != null ? idType + ":" + id : null;
        }

        @Implementation
        protected static int Mtc_UserGetIdType(String uri) {
            return Mtc_UserTypeS2t(Mtc_UserGetIdTypeX(uri));
        }

        @Implementation
        protected static String Mtc_UserGetIdTypeX(String uri) {
            int colon = uri == null ? -1 : uri.indexOf(':');
            return colon < 0 ? null : uri.substring(0, colon);
        }

        @Implementation
        protected static String Mtc_UserGetId(String uri) {
            int colon = uri == null ? -1 : uri.indexOf(':');
            return colon < 0 ? null : uri.substring(colon + 1);
        }

        @Implementation
        protected static boolean Mtc_UserIsValidUri(String uri) {
            String id = Mtc_UserGetId(uri);
            return Mtc_UserGetIdType(uri) > 0 && !id.isEmpty();
        }

        @Implementation
        protected static boolean Mtc_UserIsValidUid(String uid) {
            return uid != null && uid.matches("[A-Za-z0-9_-]+");
        }

        @Implementation
        protected static int Mtc_UserTypeS2t(String idType) {
            for (int i = 1; i < TYPES.length; i++) {
                if (TYPES[i].equals(idType)) {
                    return i;
                }
            }
            return 0;
        }

        @Implementation
        protected static String Mtc_UserTypeT2s(int idType) {
            return idType > 0 && idType < TYPES.length ? TYPES[idType] : null;
        }
    }

    @Implements(MtcUeJNI.class)
    public static final class Ue {
        @Implementation
        protected static int Mtc_UeQueryAccount(long cookie, int idType, String id) {
            post(cookie, "MtcUeQueryAccountOkNotification",
                    json("MtcUeReasonKey", find(TYPES[idType], id) != null ? 0 : 1));
            return ZOK;
        }

        /** The code goes "by" SMS or voice call: the stand-in writes the message to the log. */
        @Implementation
        protected static int Mtc_UeRequestAuthCode(int scene, long cookie, int idType, String id, int timeout, int count, String by, String desc) {
            lastAuthCode = drawAuthCode(TYPES[idType], id);
            String text = desc == null ? lastAuthCode : desc.replace("%s", lastAuthCode);
            log((by == null || by.isEmpty() ? "sms" : by) + " to " + id + ": " + text);
            post(cookie, "MtcUeRequestAuthCodeOkNotification", json());
            return ZOK;
        }

        @Implementation
        protected static int Mtc_UeRequestClientAuthCode(int scene, long cookie, int idType, String id, int timeout) {
            post(cookie, "MtcUeRequestClientAuthCodeOkNotification",
                    json("MtcUeAuthCodeKey", drawAuthCode(TYPES[idType], id)));
            return ZOK;
        }

        /** Reasons: 2 wrong auth code, 0 the account already exists. */
        @Implementation
        protected static int Mtc_UeCreateWithAuthCode(long cookie, String authCode, int idType, String id, String password) {
            int reason = !useAuthCode(TYPES[idType], id, authCode) ? 2 : find(TYPES[idType], id) != null ? 0 : -1;
            if (reason < 0) {
                createAccount(TYPES[idType], id, password);
                post(cookie, "MtcUeCreateOkNotification", json());
            } else {
                post(cookie, "MtcUeCreateDidFaillNotification", json("MtcUeReasonKey", reason));
            }
            return ZOK;
        }

        /** Writes the account's password into the UE database. Reasons: 2 wrong code, 1 no account. */
        @Implementation
        protected static int Mtc_UeFetchPassword(long cookie, String authCode, int idType, String id) {
            Account account = find(TYPES[idType], id);
            int reason = !useAuthCode(TYPES[idType], id, authCode) ? 2 : account == null ? 1 : -1;
            if (reason < 0) {
                ue("password", account.password);
                post(cookie, "MtcUeFetchPasswordOkNotification", json());
            } else {
                post(cookie, "MtcUeFetchPasswordDidFailNotification", json("MtcUeReasonKey", reason));
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_UeChangePassword(long cookie, String oldPassword, String newPassword) {
            if (session == null) {
                return ZFAILED;
            }
            if (session.password.equals(oldPassword) && newPassword != null) {
                session.password = newPassword;
                post(cookie, "MtcUeChangePasswordOkNotification", json());
            } else {
                post(cookie, "MtcUeChangePasswordDidFailNotification", json("MtcUeReasonKey", WRONG_PASSWORD));
            }
            return ZOK;
        }

        /** Binds identity id of the type to the logged-in account. Reasons: 2 wrong code, 0 taken. */
        @Implementation
        protected static int Mtc_UeBindRelationship(long cookie, String id, int relationType, String authCode) {
            if (session == null) {
                return ZFAILED;
            }
            String type = TYPES[relationType];
            Account owner = find(type, id);
            int reason = !useAuthCode(type, id, authCode) ? 2 : owner != null && owner != session ? 0 : -1;
            if (reason < 0) {
                session.ids.put(type, id);
                post(cookie, "MtcUeBindRelationshipOkNotification", json());
            } else {
                post(cookie, "MtcUeBindRelationshipDidFailNotification", json("MtcUeReasonKey", reason));
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_UeUnbindRelationship(long cookie, int relationType, String id) {
            if (session == null) {
                return ZFAILED;
            }
            String type = TYPES[relationType];
            if (id != null && id.equals(session.ids.get(type))) {
                session.ids.remove(type);
                post(cookie, "MtcUeUnbindRelationshipOkNotification", json());
            } else {
                post(cookie, "MtcUeUnbindRelationshipDidFailNotification", json("MtcUeReasonKey", 1));
            }
            return ZOK;
        }

        /** Copies the account's identities into the UE database. */
        @Implementation
        protected static int Mtc_UeGetAllRelations(long cookie) {
            if (session == null) {
                return ZFAILED;
            }
            JSONObject relations = new JSONObject(session.ids);
            for (int i = 1; i < TYPES.length; i++) {
                if (i != 4) {
                    ue(TYPES[i], session.ids.get(TYPES[i]));
                }
            }
            post(cookie, "MtcUeGetAllRelationsOkNotifcation", relations);
            return ZOK;
        }

        @Implementation
        protected static int Mtc_UeSetProperty(long cookie, String name, String value) {
            if (session == null) {
                return ZFAILED;
            }
            session.properties.put(name, value);
            post(cookie, "MtcUeSetPropertyOkNotification", json());
            return ZOK;
        }

        /** props is a JSON array of {MtcUePropertyNameKey, MtcUePropertyValueKey}. */
        @Implementation
        protected static int Mtc_UeSetProperties(long cookie, String props) {
            try {
                JSONArray array = new JSONArray(props);
                if (session == null) {
                    return ZFAILED;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject prop = array.getJSONObject(i);
                    session.properties.put(prop.getString("MtcUePropertyNameKey"),
                            prop.optString("MtcUePropertyValueKey", null));
                }
            } catch (JSONException e) {
                return ZFAILED;
            }
            post(cookie, "MtcUeSetPropertiesOkNotification", json());
            return ZOK;
        }

        /** names is a JSON array; the answer lists those set, as MtcUe_SetProperties takes them. */
        @Implementation
        protected static int Mtc_UeGetProperties(long cookie, String names) {
            JSONArray result = new JSONArray();
            try {
                JSONArray array = new JSONArray(names);
                if (session == null) {
                    return ZFAILED;
                }
                for (int i = 0; i < array.length(); i++) {
                    String value = session.properties.get(array.getString(i));
                    if (value != null) {
                        result.put(json("MtcUePropertyNameKey", array.getString(i), "MtcUePropertyValueKey", value));
                    }
                }
            } catch (JSONException e) {
                return ZFAILED;
            }
            post(cookie, "MtcUeGetPropertiesOkNotification", result);
            return ZOK;
        }

        @Implementation
        protected static int Mtc_UeSetStatus(long cookie, String name, String value) {
            if (session == null) {
                return ZFAILED;
            }
            setStatus(session, name, value);
            return ZOK;
        }
    }

    @Implements(MtcBuddyJNI.class)
    public static final class Buddy {
        @Implementation
        protected static int Mtc_BuddyQueryProperty(long cookie, String uri, String name) {
            if (session == null) {
                return ZFAILED;
            }
            Account account = findByUri(uri);
            String value = account == null ? null : account.properties.get(name);
            if (value != null) {
                post(cookie, "MtcBuddyQueryPropertyOkNotification", json("MtcBuddyUriKey", uri,
                        "MtcBuddyPropertyNameKey", name, "MtcBuddyPropertyValueKey", value));
            } else {
                post(cookie, "MtcBuddyQueryPropertyDidFailNotification", json("MtcBuddyUriKey", uri,
                        "MtcBuddyReasonKey", account == null ? "MtcBuddy.NotFound" : "MtcBuddy.NoProperty"));
            }
            return ZOK;
        }

        /** Status 3 online, 2 offline with Date the last log-in in seconds, 1 never logged in. */
        @Implementation
        protected static int Mtc_BuddyQueryLoginProperties(long cookie, String uri) {
            if (session == null) {
                return ZFAILED;
            }
            Account account = findByUri(uri);
            if (account != null) {
                post(cookie, "MtcBuddyQueryLoginPropertiesOkNotification", json("MtcBuddyUriKey", uri,
                        "Status", loginStatus(account), "Date", account.lastLoginSeconds));
            } else {
                post(cookie, "MtcBuddyQueryLoginPropertiesDidFailNotification", json("MtcBuddyUriKey", uri,
                        "MtcBuddyReasonKey", "MtcBuddy.NotFound"));
            }
            return ZOK;
        }

        /** uris is a JSON array; the answer pairs [uri, uid] for those found, failing if any is not. */
        @Implementation
        protected static int Mtc_BuddyQueryUserId(long cookie, String uris) {
            JSONArray pairs = new JSONArray();
            boolean all = true;
            try {
                JSONArray array = new JSONArray(uris);
                if (session == null) {
                    return ZFAILED;
                }
                for (int i = 0; i < array.length(); i++) {
                    Account account = findByUri(array.getString(i));
                    if (account != null) {
                        pairs.put(new JSONArray().put(array.getString(i)).put(account.uid));
                    }
                    all &= account != null;
                }
            } catch (JSONException e) {
                return ZFAILED;
            }
            post(cookie, all ? "MtcBuddyQueryUserIdOkNotification" : "MtcBuddyQueryUserIdDidFailNotification", pairs);
            return ZOK;
        }

        /** uris is a JSON array; each answer carries the user's Status and published statuses. */
        @Implementation
        protected static int Mtc_BuddyQueryUsersStatus(long cookie, String uris) {
            JSONArray result = new JSONArray();
            try {
                JSONArray array = new JSONArray(uris);
                if (session == null) {
                    return ZFAILED;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject status = json("MtcBuddyUriKey", array.getString(i));
                    Account account = findByUri(array.getString(i));
                    if (account != null) {
                        for (Map.Entry<String, String> entry : account.statuses.entrySet()) {
                            status.put(entry.getKey(), entry.getValue());
                        }
                        status.put("Status", loginStatus(account));
                    }
                    result.put(status);
                }
            } catch (JSONException e) {
                return ZFAILED;
            }
            post(cookie, "MtcBuddyQueryUsersStatusOkNotification", result);
            return ZOK;
        }
    }

    /**
     * The logged-in account's relations (server friends), each stored as the app sends it with Rid,
     * DisplayName and the UpdateTime of its last change.
     */
    @Implements(MtcGroupJNI.class)
    public static final class Group {
        @Implementation
        protected static String Mtc_GroupGetUid() {
            return (String) ue("accountId");
        }

        @Implementation
        protected static int Mtc_GroupRefresh(long cookie, String groupUid, long since) {
            if (session == null) {
                return ZFAILED;
            }
            JSONArray added = new JSONArray();
            JSONArray removed = new JSONArray();
            for (JSONObject relation : session.relations.values()) {
                if (relation.optLong("UpdateTime") > since) {
                    added.put(relation);
                }
            }
            for (Map.Entry<String, Long> entry : session.removedRelations.entrySet()) {
                if (entry.getValue() > since) {
                    removed.put(entry.getKey());
                }
            }
            post(cookie, "MtcGroupRefreshOkNotification", json("UpdateTime", System.currentTimeMillis(),
                    "AddedRelationList", added, "RemovedRelationList", removed));
            return ZOK;
        }

        static long put(String uid, String displayName, int relationType, String relationJson) throws JSONException {
            JSONObject relation = new JSONObject(relationJson == null ? "{}" : relationJson);
            long time = System.currentTimeMillis();
            relation.put("Rid", uid).put("DisplayName", displayName).put("RelationType", relationType)
                    .put("UpdateTime", time);
            session.relations.put(uid, relation);
            session.removedRelations.remove(uid);
            return time;
        }

        /** items is a JSON array of {UserUid, RelationType, DisplayName, ...}, as the batch calls send. */
        static void putAll(String items) throws JSONException {
            JSONArray array = new JSONArray(items == null ? "[]" : items);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String uid = (String) item.remove("UserUid");
                put(uid, item.optString("DisplayName"), item.optInt("RelationType"), item.toString());
            }
        }

        static int change(long cookie, String name, String uid, String displayName, int relationType, String relationJson) {
            if (session == null) {
                return ZFAILED;
            }
            try {
                post(cookie, name, json("UpdateTime", put(uid, displayName, relationType, relationJson)));
            } catch (JSONException e) {
                return ZFAILED;
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_GroupAddRelation(long cookie, String fromUid, int relationType, String toUid, String displayName, String relationJson) {
            return change(cookie, "MtcGroupAddRelationOkNotification", toUid, displayName, relationType, relationJson);
        }

        @Implementation
        protected static int Mtc_GroupUpdateRelation(long cookie, String fromUid, int relationType, String toUid, String displayName, String relationJson) {
            return change(cookie, "MtcGroupUpdateRelationOkNotification", toUid, displayName, relationType, relationJson);
        }

        @Implementation
        protected static int Mtc_GroupRemoveRelation(long cookie, String fromUid, String toUid) {
            if (session == null) {
                return ZFAILED;
            }
            if (session.relations.remove(toUid) == null) {
                post(cookie, "MtcGroupRemoveRelationDidFailNotification",
                        json("ReasonDetail", "params-error:remove_not_exist"));
            } else {
                long time = System.currentTimeMillis();
                session.removedRelations.put(toUid, time);
                post(cookie, "MtcGroupRemoveRelationOkNotification", json("UpdateTime", time));
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_GroupAddBatchRelations(long cookie, String relations) {
            if (session == null) {
                return ZFAILED;
            }
            try {
                putAll(relations);
            } catch (JSONException e) {
                return ZFAILED;
            }
            post(cookie, "MtcGroupAddBatchRelationsOkNotification", json());
            return ZOK;
        }

        /** added and updated as for AddBatchRelations; removed a JSON array of uids. */
        @Implementation
        protected static int Mtc_GroupSetRelations(long cookie, String groupUid, String added, String updated, String removed) {
            if (session == null) {
                return ZFAILED;
            }
            try {
                putAll(added);
                putAll(updated);
                JSONArray uids = new JSONArray(removed == null ? "[]" : removed);
                for (int i = 0; i < uids.length(); i++) {
                    session.relations.remove(uids.getString(i));
                    session.removedRelations.put(uids.getString(i), System.currentTimeMillis());
                }
            } catch (JSONException e) {
                return ZFAILED;
            }
            post(cookie, "MtcGroupSetRelationsOkNotification", json());
            return ZOK;
        }
    }

    @Implements(MtcImJNI.class)
    public static final class Im {
        /** Delivers the texts that arrived while the user was logged out. */
        @Implementation
        protected static int Mtc_ImRefresh() {
            if (session == null) {
                return ZFAILED;
            }
            for (JSONObject text : session.texts) {
                post(0, "MtcImTextDidReceiveNotification", text);
            }
            session.texts.clear();
            return ZOK;
        }
    }

    /**
     * Files are kept per account under their server path; a shared file is reached by its link,
     * the account's uid followed by the path.
     */
    @Implements(MtcFsJNI.class)
    public static final class Fs {
        @Implementation
        protected static int Mtc_FsUpload2(long cookie, String serverPath, String localPath, int validSeconds) {
            if (session == null || !new File(localPath).isFile()) {
                return INVALIDID;
            }
            int sessionId = ++lastId;
            try {
                files.put(session.uid + serverPath, Files.readAllBytes(new File(localPath).toPath()));
                post(cookie, "MtcFsUploadOkNotification", json("MtcFsSessIdKey", sessionId));
            } catch (IOException e) {
                post(cookie, "MtcFsUploadDidFailNotification", json("MtcFsSessIdKey", sessionId));
            }
            return sessionId;
        }

        @Implementation
        protected static int Mtc_FsShare(long cookie, String serverPath) {
            if (session == null) {
                return ZFAILED;
            }
            String link = session.uid + serverPath;
            if (files.containsKey(link)) {
                sharedFiles.add(link);
                post(cookie, "MtcFsShareOkNotification", json("MtcFsLinkUriKey", link));
            } else {
                post(cookie, "MtcFsShareDidFailNotification", json());
            }
            return ZOK;
        }

        @Implementation
        protected static int Mtc_FsDownload(long cookie, String serverPath, String localPath) {
            if (session == null) {
                return INVALIDID;
            }
            int sessionId = ++lastId;
            byte[] data = files.get(sharedFiles.contains(serverPath) ? serverPath : session.uid + serverPath);
            File target = new File(localPath);
            target.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(target)) {
                if (data == null) {
                    throw new IOException("no file " + serverPath);
                }
                out.write(data);
                post(cookie, "MtcFsDownloadOkNotification", json("MtcFsSessIdKey", sessionId));
            } catch (IOException e) {
                post(cookie, "MtcFsDownloadDidFailNotification", json("MtcFsSessIdKey", sessionId));
            }
            return sessionId;
        }
    }

    /** Log archives are accepted; the log names each with its memo. */
    @Implements(MtcAcvJNI.class)
    public static final class Acv {
        @Implementation
        protected static int Mtc_AcvCommitJ(long cookie, String info) {
            try {
                String name = new JSONObject(info).getString("ArchiveName");
                log("log archive " + name + " accepted: " + new JSONObject(info).optString("Memo"));
                post(cookie, "MtcAcvCommitOkNotification", json("ArchiveName", name));
                return ZOK;
            } catch (JSONException e) {
                return ZFAILED;
            }
        }
    }

    /**
     * A call to an account is alerted, then answered after PEER_ANSWER_DELAY_MS as by the peer
     * picking up; a call to no account ends as not found (1102). Mtc_CallTerm ends a call.
     */
    @Implements(MtcCallJNI.class)
    public static final class Calls {
        @Implementation
        protected static String MtcString_value_get(long ptr, MtcString string) {
            return strings.get(string);
        }

        @Implementation
        protected static int Mtc_Call(String uri, long cookie, boolean audio, boolean video) {
            if (session == null) {
                return INVALIDID;
            }
            final Call call = new Call(++lastId, uri, video, false);
            calls.put(call.id, call);
            post(cookie, "MtcCallOutgoingNotification", json("MtcCallIdKey", call.id));
            if (findByUri(uri) == null) {
                term(call, 1102, "not found");
            } else {
                post(cookie, "MtcCallAlertedNotification", json("MtcCallIdKey", call.id, "MtcCallAlertTypeKey", 2001));
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (calls.get(call.id) == call && !call.ended) {
                            answer(call);
                        }
                    }
                }, PEER_ANSWER_DELAY_MS);
            }
            return call.id;
        }

        static void answer(Call call) {
            call.answered = true;
            post(0, "MtcCallConnectingNotification", json("MtcCallIdKey", call.id));
            post(0, "MtcCallTalkingNotification", json("MtcCallIdKey", call.id));
        }

        static void term(final Call call, int statusCode, String description) {
            call.ended = true;
            post(0, "MtcCallTermedNotification", json("MtcCallIdKey", call.id,
                    "MtcCallStatusCodeKey", statusCode, "MtcCallDescriptionKey", description));
            post(0, "MtcCallDidTermNotification", json("MtcCallIdKey", call.id, "MtcCallStatusCodeKey", statusCode));
            // The call is released once the app has handled its end, as the engine does.
            later(new Runnable() {
                @Override
                public void run() {
                    calls.remove(call.id);
                }
            }, 0);
        }

        @Implementation
        protected static int Mtc_CallAnswer(int callId, long cookie, boolean audio, boolean video) {
            Call call = calls.get(callId);
            if (call == null || !call.incoming || call.answered || call.ended) {
                return ZFAILED;
            }
            answer(call);
            return ZOK;
        }

        @Implementation
        protected static int Mtc_CallTerm(int callId, int reason, String description) {
            Call call = calls.get(callId);
            if (call == null || call.ended) {
                return ZFAILED;
            }
            term(call, reason, description);
            return ZOK;
        }

        /** Types 0 to 9 are the digits, 10 star and 11 pound. */
        @Implementation
        protected static int Mtc_CallDtmf(int callId, int type, boolean sendInfo) {
            Call call = calls.get(callId);
            if (call == null || !call.answered || call.ended || type < 0 || type > 11) {
                return ZFAILED;
            }
            call.dtmf.append("0123456789*#".charAt(type));
            return ZOK;
        }

        @Implementation
        protected static int Mtc_CallSetMicMute(int callId, boolean mute) {
            Call call = calls.get(callId);
            if (call == null) {
                return ZFAILED;
            }
            call.micMuted = mute;
            return ZOK;
        }

        @Implementation
        protected static int Mtc_CallGetPeerUri(int callId, MtcString name, MtcString uri) {
            Call call = calls.get(callId);
            if (call == null) {
                return ZFAILED;
            }
            strings.put(name, peerName(call.peerUri));
            strings.put(uri, call.peerUri);
            return ZOK;
        }

        @Implementation
        protected static String Mtc_CallGetPeerDisplayName(int callId) {
            Call call = calls.get(callId);
            return call == null ? null : peerName(call.peerUri);
        }

        @Implementation
        protected static boolean Mtc_CallHasVideo(int callId) {
            Call call = calls.get(callId);
            return call != null && call.video;
        }

        @Implementation
        protected static boolean Mtc_CallPeerOfferVideo(int callId) {
            return Mtc_CallHasVideo(callId);
        }
    }

    @Implements(MtcCallExtJNI.class)
    public static final class CallExt {
        @Implementation
        protected static String Mtc_CallGetServerCallId(int callId) {
            Call call = calls.get(callId);
            return call == null ? null : call.serverId;
        }

        /** Reports the calls missed while logged out, once each. */
        @Implementation
        protected static int Mtc_CallQueryMissed() {
            if (session == null) {
                return ZFAILED;
            }
            for (JSONObject missed : session.missedCalls) {
                post(0, "MtcCallMissedNotification", missed);
            }
            session.missedCalls.clear();
            return ZOK;
        }
    }

    /** The stand-in has none of the native audio backends, so the Java one is used. */
    @Implements(Zmf.class)
    public static final class ZmfTraits {
        @Implementation
        protected static String zmfTraits() {
            return "";
        }
    }
}

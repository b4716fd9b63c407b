/*
 * Wraps the Mtc property calls so callers get plain callbacks. Each request registers a one-shot
 * MtcNotify listener and passes its id to the Mtc call. The listener turns the OK or DidFail
 * notification into a callback and then removes itself; the Mtc call's return value is only
 * logged. The user's own properties are written singly or as a JSON array batch and read back as a
 * map. A single property of a buddy is queried by uid, with failures mapped to small integer
 * codes.
 */
package com.cyvabex.avatar;

import com.cyvabex.cloud.lemon.MtcBuddy;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.MtcNotify;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PropertyHelper {

    /**
     * A null key throws NullPointerException at isEmpty, and an empty key throws
     * IllegalArgumentException. A null value is sent as "".
     */
    public static void setProperty(String key, String value, final SingleCallback callback) {
        if (key.isEmpty()) {
            throw new IllegalArgumentException("key cannot be null or empty");
        }

        if (value == null) {
            value = "";
        }

        // The listener is registered while the arguments are evaluated, so it exists before
        // Mtc_UeSetProperty runs.
        Logger.logInfo("PropertyHelper", "Invoke Mtc_UeSetProperty key:"+key+", value:"+value+", result: " + MtcUe.Mtc_UeSetProperty(MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
            @Override
            public final void onNotified(String notifyName, int notifyType, String notifyInfo) {
                if ("MtcUeSetPropertyOkNotification".equals(notifyName)) {
                    Logger.logInfo("PropertyHelper", "setProperty done: " + notifyInfo);
                    callback.onSuccess();
                } else if ("MtcUeSetPropertyDidFailNotification".equals(notifyName)) {
                    Logger.logInfo("PropertyHelper", "setProperty fail: " + notifyInfo);
                    callback.onFailure();
                }
                // Removal runs after any notification, including names neither branch recognises.
                // The listener therefore fires at most once, and an unexpected notification ends
                // it without calling the callback.
                MtcNotify.removeCallback(notifyType, this);
            }
        }), key, value));
    }

    /**
     * uid must be non-null and non-empty. key must be non-empty, and a null key throws
     * NullPointerException.
     */
    public static void queryProperty(String uid, final String key, final QueryCallback callback) {
        if (uid == null || uid.isEmpty()) {
            throw new IllegalArgumentException("uri cannot be null or empty");
        }

        if (key.isEmpty()) {
            throw new IllegalArgumentException("key cannot be null or empty");
        }

        Logger.logInfo("PropertyHelper", "Invoke Mtc_BuddyQueryProperty key: "+key+", uri:"+uid+", result: " + MtcBuddy.Mtc_BuddyQueryProperty(MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
            @Override
            public final void onNotified(String notifyName, int notifyType, String notifyInfo) {
                if ("MtcBuddyQueryPropertyOkNotification".equals(notifyName)) {
                    Logger.logInfo("PropertyHelper", "getFriendProperty done: " + notifyInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(notifyInfo);
                        String key1 = jsonObject.optString("MtcBuddyPropertyNameKey");
                        // optString returns "" rather than null when the name is missing. Since
                        // key is known to be non-empty, a reply with a missing name or a different
                        // name is reported as error 99.
                        if(key1 != null && key1.equals(key)) {
                            String value1 = jsonObject.optString("MtcBuddyPropertyValueKey");
                            callback.onSuccess(value1);
                        } else{
                            callback.onError(99);
                        }
                    } catch (JSONException ex) {
                        callback.onError(99);
                    }
                } else if ("MtcBuddyQueryPropertyDidFailNotification".equals(notifyName)) {
                    Logger.logInfo("PropertyHelper", "getFriendProperty fail: " + notifyInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(notifyInfo);
                        // getString throws when the reason is missing. Resulting codes: 1 for
                        // NoProperty, 2 for NotFound, 100 for any other reason, 99 for invalid
                        // JSON or no reason key.
                        String reason = jsonObject.getString("MtcBuddyReasonKey");
                        if ("MtcBuddy.NoProperty".equals(reason)) {
                            callback.onError(1);
                        } else if ("MtcBuddy.NotFound".equals(reason)) {
                            callback.onError(2);
                        } else {
                            callback.onError(100);
                        }
                    } catch (JSONException ex) {
                        callback.onError(99);
                    }
                }
                MtcNotify.removeCallback(notifyType, this);
            }
        }), uid, key));
    }
    
    /**
     * An empty list calls onSuccess synchronously, before this method returns, and never reaches
     * Mtc. Otherwise each entry becomes one object in a JSON array sent as a single string, so two
     * entries give a two-element array. A null value removes the mapping in JSONObject.put, so
     * that entry goes out without a value key.
     */
    public static void setProperties(List<PropertyEntry> items, final BatchCallback callback) {
        if (items.isEmpty()) {
            callback.onSuccess();
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                for (PropertyEntry item : items) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("MtcUePropertyNameKey", item.name);
                    jsonObject.put("MtcUePropertyValueKey", item.value);
                    jsonArray.put(jsonObject);
                }
                Logger.logInfo("PropertyHelper", "Invoke Mtc_UeSetProperties result: " +
                        MtcUe.Mtc_UeSetProperties(MtcNotify.addCallback(
                                new MtcNotify.NotifyCallback() {
                                    @Override
                                    public final void onNotified(String notifyName,
                                                                 int notifyType, String notifyInfo) {
                                        if ("MtcUeSetPropertiesOkNotification".equals
                                                (notifyName)) {
                                            Logger.logInfo("PropertyHelper", "setProperties done: " +
                                                    notifyInfo);
                                            callback.onSuccess();
                                        } else if ("MtcUeSetPropertiesDidFailNotification"
                                                .equals(notifyName)) {
                                            Logger.logInfo("PropertyHelper", "setProperties fail: " +
                                                    notifyInfo);
                                            callback.onFailure();
                                        }
                                        MtcNotify.removeCallback(notifyType, this);
                                    }
                                }), jsonArray.toString()));
            } catch (JSONException e) {
                // Only the loop can throw, and it runs before any listener is registered or any
                // request is sent.
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    /**
     * Unlike setProperties, this registers the listener first and keeps its id in a local for the
     * later call. Null or empty keys throw IllegalArgumentException before anything is registered.
     */
    public static void getProperties(String[] keys, final PropertyMapCallback callback) {
        if (keys == null || keys.length == 0) {
            throw new IllegalArgumentException("keys cannot be null or empty");
        }

        int callbackId = MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
            @Override
            public final void onNotified(String notifyName, int notifyType, String notifyInfo) {
                if ("MtcUeGetPropertiesOkNotification".equals(notifyName)) {
                    Logger.logInfo("PropertyHelper", "getProperties done: " + notifyInfo);
                    HashMap<String, String> result = new HashMap<>();
                    try {
                        JSONArray jsonArray = new JSONArray(notifyInfo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A later entry with the same name overwrites an earlier one. A
                            // missing name or value is stored as "", and a requested key the reply
                            // leaves out is simply absent from the map.
                            result.put(jsonObject.optString("MtcUePropertyNameKey"),
                                    jsonObject.optString("MtcUePropertyValueKey"));
                        }
                        callback.onSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply is reported as a failure, never as a partial map.
                        callback.onFailure();
                    }
                } else if ("MtcUeGetPropertiesDidFailNotification".equals(notifyName)) {
                    Logger.logInfo("PropertyHelper", "getProperties fail: " + notifyInfo);
                    callback.onFailure();
                }
                MtcNotify.removeCallback(notifyType, this);
            }
        });

        JSONArray jsonArray = new JSONArray();
        for (String str : keys) {
            jsonArray.put(str);
        }

        Logger.logInfo("PropertyHelper", "Invoke Mtc_UeGetProperties result: " +
                MtcUe.Mtc_UeGetProperties(callbackId, jsonArray.toString()));
    }

    public interface SingleCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * queryProperty passes 1, 2, 99 or 100 as errCode.
     */
    public interface QueryCallback {
        void onSuccess(String value);
        void onError(int errCode);
    }

    public interface PropertyMapCallback {
        void onSuccess(HashMap<String, String> result);
        void onFailure();
    }

    public interface BatchCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * One name/value pair for setProperties. The fields are public and mutable and are read when
     * the batch is serialized.
     */
    public static final class PropertyEntry {
        public String name;
        public String value;
        public PropertyEntry(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}

/*
 * Singleton that queries, binds and unbinds user relationships through MtcUe and routes the
 * asynchronous outcomes to caller callbacks. Each request registers an MtcNotify listener, stores
 * the caller's callback in a shared table under the id it got, and passes that id to the SDK. The
 * listener later finds the callback by the notification id, calls it once, and removes both
 * entries. A non-ZOK return reports failure right away and undoes the registration. A notification
 * on the id registered at construction clears the table, the loaded flag and the singleton.
 */
package com.cyvabex.relation;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.sdk.MtcNotify;

public final class RelationManager {

    /**
     * Callbacks waiting for SDK notifications, keyed by MtcNotify id; every access is synchronized
     * on the array itself.
     */
    private static final SparseArray<Object> pendingCallbacks = new SparseArray<Object>();

    private static RelationManager instance = null;

    /**
     * Caches a successful query; UnbindListener clears it after a successful unbind.
     */
    boolean relationsLoaded;

    /**
     * Reacts only to notifications for its own id; it then unregisters and resets state, so the
     * next getInstance builds a new manager.
     */
    private MtcNotify.NotifyCallback logoutListener = new MtcNotify.NotifyCallback() {
        @Override
        public void onNotified(String event, int id, String notifyInfo) {
            if (id == logoutCallbackId) {
                MtcNotify.removeCallback(id, logoutListener);
                synchronized (pendingCallbacks) {
                    pendingCallbacks.clear();
                }
                instance = null;
                relationsLoaded = false;
            }
        }
    };
    /**
     * Field initializers run in declaration order, so logoutListener is already set when it is
     * registered here, once per instance.
     */
    private int logoutCallbackId = MtcNotify.addCallback(logoutListener);

    private RelationManager() {
    }

    /**
     * Creates the instance lazily; creating it also registers its reset listener.
     */
    public static RelationManager getInstance() {
        if (instance == null) {
            instance = new RelationManager();
        }
        return instance;
    }

    public void queryRelations(final QueryCallback callback) {
        // Once relations are loaded, the answer is true right away and the SDK is not called.
        if (relationsLoaded) {
            if (callback != null) {
                callback.onQueryResult(true);
            }
            return;
        }
        // With no callback, id 0 is sent and no listener is registered.
        int paramId = 0;
        MtcNotify.NotifyCallback listener = null;
        if (callback != null) {
            listener = new MtcNotify.NotifyCallback() {
                @Override
                public void onNotified(String event, int id, String notifyInfo) {
                    if (getCallback(id) != null) {
                        if ("MtcUeGetAllRelationsOkNotifcation".equals(event)) {
                            // Only the success notification sets the cached flag.
                            relationsLoaded = true;
                            ((QueryCallback)getCallback(id)).onQueryResult(true);
                        } else if ("MtcUeGetAllRelationsDidFailNotification".equals(event)) {
                            ((QueryCallback)getCallback(id)).onQueryResult(false);
                        }
                        removeCallback(id);
                    }
                    MtcNotify.removeCallback(id, this);
                }
            };
            paramId = MtcNotify.addCallback(listener);
            putCallback(paramId, callback);
        }
        // A non-ZOK return counts as immediate failure: the callback gets false and both
        // registrations are undone.
        if (MtcUe.Mtc_UeGetAllRelations(paramId) != MtcConstants.ZOK) {
            if (callback != null) {
                callback.onQueryResult(false);
                removeCallback(paramId);
                MtcNotify.removeCallback(paramId, listener);
            }
        }
    }

    /**
     * Uses the same register, call and clean-up pattern as queryRelations; the app relation type
     * is mapped with toRelationType for the SDK, but the callback gets it back unmapped.
     */
    public void bind(final String paramName, final int relationType, String paramCode, BindCallback callback) {
        int paramId = 0;
        MtcNotify.NotifyCallback listener = null;
        if (callback != null) {
            listener = new MtcNotify.NotifyCallback() {
                @Override
                public void onNotified(String event, int id, String notifyInfo) {
                    if (getCallback(id) != null) {
                        if ("MtcUeBindRelationshipOkNotification".equals(event)) {
                            ((BindCallback)getCallback(id)).onBindResult(true, relationType);
                        } else if ("MtcUeBindRelationshipDidFailNotification".equals(event)) {
                            ((BindCallback)getCallback(id)).onBindResult(false, relationType);
                        }
                        removeCallback(id);
                    }
                    MtcNotify.removeCallback(id, this);
                }
            };
            paramId = MtcNotify.addCallback(listener);
            putCallback(paramId, callback);
        }
        if (MtcUe.Mtc_UeBindRelationship(paramId, paramName, toRelationType(relationType), paramCode) != MtcConstants.ZOK) {
            if (callback != null) {
                callback.onBindResult(false, relationType);
                removeCallback(paramId);
                MtcNotify.removeCallback(paramId, listener);
            }
            removeCallback(paramId);
        }
    }

    /**
     * Unlike query and bind, this method calls the callback directly, so it must not be null; an
     * empty user name fails at once. The SDK type is always toRelationType(102), which is 5.
     */
    public void unbind(final String userName, UnbindCallback callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onUnbindResult(false);
            return;
        }
        // UnbindListener delivers the result and, on success, clears relationsLoaded.
        UnbindListener listener = new UnbindListener(this, userName);
        int paramId = MtcNotify.addCallback(listener);
        putCallback(paramId, callback);
        if (MtcUe.Mtc_UeUnbindRelationship(paramId, toRelationType(102), userName) != MtcConstants.ZOK) {
            callback.onUnbindResult(false);
            removeCallback(paramId);
            MtcNotify.removeCallback(paramId, listener);
        }
    }

    /**
     * Null values are not stored, so getCallback returns null for that id and the listeners skip
     * it.
     */
    public static void putCallback(int key, Object value) {
        if (value != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.append(key, value);
            }
        }
    }
    
    static Object getCallback(int key) {
        synchronized (pendingCallbacks) {
            return pendingCallbacks.get(key);
        }
    }
    
    public static void removeCallback(int key) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.remove(key);
        }
    }

    // Maps the app's relation type to the SDK's relationship type
    public static int toRelationType(int relationType) {
        // 101 gives 1 and 102 gives 5; any other value falls through to 0 and does not fail.
        switch (relationType) {
            case 101:
                return 1;
            case 102:
                return 5;
            default:
                return 0;
        }
    }

    public interface QueryCallback {
        public void onQueryResult(boolean isSuccessful);
    }

    public interface BindCallback {
        public void onBindResult(boolean isSuccessful, int relationType);
    }

    public interface UnbindCallback {
        public void onUnbindResult(boolean isSuccessful);
    }

    public interface AuthCodeCallback {
        public void onAuthCodeResult(boolean isSuccessful, String authCode, int relationType, String userName);
    }
}

/*
 * Holds shared state and notification logic for the contact loaders. Subclasses start a load, and
 * background work ends in notifyLoaded or notifyLoadedWithoutChange. Both post to the main looper,
 * where the loaded flag and contacts are updated and each registered listener is called. The same
 * main-looper handler delivers subclass messages to handleLoaderMessage through a weak reference.
 * updateAccountStatus rechecks server-friend state for already loaded entries without a full
 * reload.
 */
package com.cyvabex.contacts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.sdk.Logger;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoader {

    public interface OnLoadedListener {
        void onLoaded(final boolean changedOrLoaded);
    }

    /**
     * Iterated on the main thread inside posted runnables; the add and remove methods below do no
     * locking.
     */
    final List<OnLoadedListener> listeners = new ArrayList<OnLoadedListener>();
    /**
     * Bound to the main looper, so posted runnables and handled messages run there.
     */
    protected final Handler handler = new LoaderHandler(Looper.getMainLooper(), this);
    protected List<ExpectantBean> contacts;
    protected boolean loaded;
    protected boolean dirty;

    public final void addListener(OnLoadedListener listener) {
        // Null and already registered listeners are ignored, so a listener is called once per
        // notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(OnLoadedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public abstract void load();

    public final List<ExpectantBean> getContacts() {
        // While nothing is loaded, a fresh empty list is returned; it is not stored, so adding to
        // it does not affect the loader.
        return contacts == null ? new ArrayList<ExpectantBean>() : contacts;
    }

    /**
     * Posted to the main looper so contacts is only replaced there, even when called from a
     * background callback. setLoaded(true) marks the load finished.
     */
    protected final void notifyLoaded(final List<ExpectantBean> loaded, final boolean changedOrLoaded) {
        log("notifyLoaded: size=" + (loaded == null ? 0 : loaded.size()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLoaded(true);
                contacts = loaded;
                for (OnLoadedListener listener : listeners) {
                    listener.onLoaded(changedOrLoaded);
                }
            }
        });
    }

    /**
     * Marks the load finished and tells listeners true without replacing the current contacts
     * list.
     */
    protected final void notifyLoadedWithoutChange() {
        log("notifyLoadedWithoutChange");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLoaded(true);
                for (OnLoadedListener listener : listeners) {
                    listener.onLoaded(true);
                }
            }
        });
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setDirty() {
        dirty = true;
    }

    /**
     * Only entries with a uid are checked, and appId is used directly as the account type string.
     * friend flips when a matching "JusAuto" server friend appears or disappears, and the entry
     * takes the friend's uid when it appears. Returns true if any checked entry changed.
     */
    public final boolean updateAccountStatus(String appId) {
        boolean changed = false;
        if (contacts != null && contacts.size() > 0) {
            Realm realm = RealmManager.getRealm();
            for (ExpectantBean bean : contacts) {
                if (bean.uid != null) {
                    ServerFriend friend = realm.where(ServerFriend.class)
                            .equalTo("accountInfos.accountType", appId)
                            .equalTo("accountInfos.accountId", bean.accountId)
                            .contains("category", "JusAuto")
                            .findFirst();
                    boolean active = friend != null;
                    if (bean.friend != active) {
                        if (active) {
                            bean.uid = friend.getUid();
                        }
                        bean.friend = active;
                        changed = true;
                    }
                    if (active && !TextUtils.equals(bean.friendName, friend.getName())) {
                        changed = true;
                    }
                    if (changed) {
                        bean.friendName = active ? friend.getName() : null;
                    }
                }
            }
            realm.close();
        }
        return changed;
    }

    /**
     * No-op by default; subclasses override it to react to messages sent on handler.
     */
    protected void handleLoaderMessage(Message msg) {}

    protected void log(String msg) {
        Logger.logInfo("ExpectantLoader", msg);
    }

    /**
     * Static with a weak owner reference so queued messages do not keep the loader alive; messages
     * arriving after the owner is collected are dropped.
     */
    private static final class LoaderHandler extends Handler {
        WeakReference<BaseLoader> ownerRef;

        LoaderHandler(Looper looper, BaseLoader owner) {
            super(looper);
            ownerRef = new WeakReference<BaseLoader>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (ownerRef != null) {
                BaseLoader owner = ownerRef.get();
                if (owner != null) {
                    owner.handleLoaderMessage(msg);
                }
            }
        }
    }

}

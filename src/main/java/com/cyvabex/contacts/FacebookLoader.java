/*
 * Singleton loader that builds the contact list from Realm log entries of type 5 instead of the
 * phone book. load starts a FacebookFetchThread, which copies those entries into beans keyed by
 * uri and posts the map back to the main looper. From there the flow waits for login if needed,
 * resolves uids and runs the mode's BaseLoadTask, whose result reaches listeners through
 * notifyLoaded. Reloads are triggered by changes to those Realm entries and by friends events from
 * the helper listener.
 */
package com.cyvabex.contacts;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.os.AsyncTaskCompat;

import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.data.RealmLogEntry;
import com.cyvabex.data.RealmManager;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.serverfriend.Stringifier;
import com.cyvabex.serverfriend.UidManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FacebookLoader extends BaseLoader {

    /**
     * Kept open for the loader's lifetime, together with results, so the change listener
     * registered in setUp keeps firing.
     */
    private Realm realm;
    private RealmResults<RealmLogEntry> results;
    private static volatile FacebookLoader instance;
    private int mode;
    private FacebookAccountListener listener = new FacebookAccountListener();
    private AccountManager.StateListener callback;
    private BaseLoadTask activeTask;

    /**
     * Int constants in place of an enum; values returns a copy so callers cannot alter the shared
     * array.
     */
    static final class FacebookLoadMode {
        public static final int NOT_FRIEND = 1;
        public static final int ALL = 2;

        private static final int[] modes = new int[] {NOT_FRIEND, ALL};
        public static int[] values() {
            return modes.clone();
        }
    }

    /**
     * Double-checked locking on the volatile field; the instance is always created in ALL mode.
     */
    public static FacebookLoader getInstance() {
        if (instance == null) {
            synchronized (FacebookLoader.class) {
                if (instance == null) {
                    instance = new FacebookLoader(FacebookLoadMode.ALL);
                }
            }
        }
        return instance;
    }

    private FacebookLoader(int mode) {
        super();
        this.mode = mode;
        // Calling setUp in the constructor opens the Realm query, so changes are watched from the
        // first getInstance call.
        setUp();
    }

    @Override
    public final void load() {
        log("load");
        // setUp calls addListener on every load, while the Realm query and its change listener are
        // only created while realm is null.
        setUp();
        setLoaded(false);
        if (activeTask != null) {
            activeTask.cancelTask();
        }
        // The Realm read happens on this new thread; its results come back to the main looper in
        // loadContacts.
        new FacebookFetchThread().start();
    }

    private void setUp() {
        JApplication.instance.getAppBase().addListener(listener);
        if (realm == null) {
            realm = RealmManager.getRealm();
            results = realm.where(RealmLogEntry.class)
                    .equalTo("type", Integer.valueOf(5))
                    .findAll();
            // Any change to the type 5 entries triggers a full reload.
            results.addChangeListener(new RealmChangeListener<RealmResults<RealmLogEntry>>() {
                @Override
                public void onChange(RealmResults<RealmLogEntry> element) {
                    FacebookLoader.this.load();
                }
            });
        }
    }

    @Override
    protected final void log(String msg) {
        super.log("FacebookLoader: " + msg);
    }

    /**
     * Runs on the main thread. When not logged in, the uid lookup is deferred to a
     * FacebookLoadCallback holding the map; it replaces any earlier callback so only one waits.
     * The log line runs in both branches, before any deferred work.
     */
    protected final void loadContacts(final Map<String, ExpectantBean> contacts) {
        if (!AccountManager.isLoggedIn()) {
            if (callback != null) {
                AccountManager.removeListener(callback);
            }
            callback = new FacebookLoadCallback(this, contacts);
            AccountManager.addListener(callback);
        } else {
            resolveNames(contacts);
        }

        log("LoadFacebookTask done");
    }

    /**
     * Each bean's uri is handed to the uid lookup. Success, or failure with reason 3, builds the
     * list from the returned accountIds with the mode's task. Other failures end the load with an
     * empty list, reporting changedOrLoaded only for reason 1.
     */
    private void resolveNames(final Map<String, ExpectantBean> contacts) {
        UidManager.findUids(contacts.values(), new Stringifier() {
            @Override
            public String convert(Object object) {
                ExpectantBean bean = (ExpectantBean) object;
                return bean.uri;
            }
        }, new UidManager.UidListener() {
            @Override
            public void onFindSucceeded(Map<String, String> accountIds) {
                switch (mode) {
                    case FacebookLoader.FacebookLoadMode.NOT_FRIEND:
                        activeTask = new NotFriendContactsLoadTask(FacebookLoader.this, accountIds, contacts);
                        break;
                    case FacebookLoader.FacebookLoadMode.ALL:
                        activeTask = new AllContactsLoadTask(FacebookLoader.this, accountIds, contacts);
                        break;
                }

                // Kept in activeTask so the next load can cancel it.
                AsyncTaskCompat.executeParallel(activeTask, new Void[0]);
            }

            @Override
            public void onFindFailed(int reason, Map<String, String> accountIds) {
                if (reason == 3) {
                    switch (mode) {
                        case FacebookLoader.FacebookLoadMode.NOT_FRIEND:
                            activeTask = new NotFriendContactsLoadTask(FacebookLoader.this, accountIds, contacts);
                            break;
                        case FacebookLoader.FacebookLoadMode.ALL:
                            activeTask = new AllContactsLoadTask(FacebookLoader.this, accountIds, contacts);
                            break;
                    }

                    AsyncTaskCompat.executeParallel(activeTask, new Void[0]);
                } else {
                    notifyLoaded(new ArrayList<ExpectantBean>(), reason == 1);
                }
            }

        });
    }

    /**
     * Holds the map read before login, with a weak owner reference so a collected loader ignores
     * state changes.
     */
    private static final class FacebookLoadCallback implements AccountManager.StateListener {
        private final WeakReference<FacebookLoader> ownerRef;
        private Map<String, ExpectantBean> contacts;

        FacebookLoadCallback(FacebookLoader owner, Map<String, ExpectantBean> contacts) {
            ownerRef = new WeakReference<FacebookLoader>(owner);
            this.contacts = contacts;
        }

        @Override
        public void onStateChanged(int state, int error) {
            if (ownerRef.get() == null) {
                return;
            }

            switch (state) {
                // On state 16 the callback removes itself, clears the owner's pointer to it if it
                // is still current, and resumes with resolveNames.
                case 16:
                    FacebookLoader owner = ownerRef.get();
                    AccountManager.removeListener(this);
                    if (owner.callback == this) {
                        owner.callback = null;
                    }
                    owner.resolveNames(contacts);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetworkChanged(int state) {
        }
    }

    /**
     * A friends update marks the data dirty and reloads, and a friends load only reloads; the
     * failure and change events do nothing.
     */
    private final class FacebookAccountListener implements BaseFacebookHelper.FacebookHelperListener {
        @Override
        public void onFriendsUpdated() {
            setDirty();
            load();
        }

        @Override
        public void onFriendsUpdateFailed() {
        }

        @Override
        public void onFriendsLoaded() {
            load();
        }

        @Override
        public void onFriendsLoadFailed() {
        }

        @Override
        public void onFacebookChanged() {
        }
    }

    /**
     * Opens its own Realm instance because Realm instances are tied to the thread that opened
     * them; the instance is closed before posting.
     */
    private final class FacebookFetchThread extends Thread {
        @Override
        public final void run() {
            Map<String, ExpectantBean> beans = new HashMap<String, ExpectantBean>();
            Realm realm = RealmManager.getRealm();
            RealmResults<RealmLogEntry> items = realm.where(RealmLogEntry.class)
                    .equalTo("type", Integer.valueOf(5))
                    .findAll();
            for (RealmLogEntry item : items) {
                ExpectantBean bean = new ExpectantBean();
                bean.uri = MtcUser.Mtc_UserFormUriX("facebook", item.getId());
                bean.setName(item.getName());
                bean.accountId = item.getId();
                bean.accountType = 5;
                bean.uri = MtcUser.Mtc_UserFormUri(bean.accountType, bean.accountId);
                // Entries with the same uri overwrite each other, so the last one read wins.
                beans.put(bean.uri, bean);
            }
            realm.close();

            // Posting back keeps loadContacts, the login callback and activeTask on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadContacts(beans);
                }
            });
        }
    }

}

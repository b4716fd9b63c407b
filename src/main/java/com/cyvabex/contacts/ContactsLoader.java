/*
 * Singleton loader for phone-book contacts. load cancels earlier work and starts LoadContactsTask,
 * which reads device contacts into a map keyed by phone uri. Back on the main thread the task
 * waits for login if needed, queries presence statuses, resolves uids, then runs a mode-specific
 * BaseLoadTask whose result reaches listeners through notifyLoaded. A content observer on the
 * system contacts triggers a debounced reload through the shared handler. Status, lookup and
 * executor failures still end in a notify call, so listeners learn the load has ended.
 */
package com.cyvabex.contacts;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.os.AsyncTaskCompat;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.UserStatusManager;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.serverfriend.Stringifier;
import com.cyvabex.serverfriend.UidManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class ContactsLoader extends BaseLoader {

    /**
     * Volatile for the double-checked locking in getInstance; the instance is always created in
     * MODE_ALL.
     */
    private static volatile ContactsLoader instance;
    /**
     * Task that reads device contacts; replaced on each load.
     */
    private LoadContactsTask loadTask;
    /**
     * Task that builds the final list from resolved uids; cancelled on the next load.
     */
    private BaseLoadTask activeTask;
    private ContactsLoadMode mode;

    public static ContactsLoader getInstance() {
        if (instance == null) {
            synchronized (ContactsLoader.class) {
                if (instance == null) {
                    instance = new ContactsLoader(ContactsLoadMode.MODE_ALL);
                }
            }
        }
        return instance;
    }

    private ContactsLoader(ContactsLoadMode mode) {
        super();
        this.mode = mode;
    }

    private enum ContactsLoadMode {
        MODE_NOT_FRIEND,
        MODE_ALL
    }

    /**
     * Runs on the handler's main looper. Removing the pending message before resending it
     * collapses a burst of changes within 120 ms into a single reload.
     */
    private ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public final void onChange(boolean selfChange) {
            log("request load on change");
            handler.removeMessages(1234);
            handler.sendMessageDelayed(handler.obtainMessage(1234), 120);
        }
    };

    @Override
    public final void load() {
        log("load");

        // loaded stays false until notifyLoaded or notifyLoadedWithoutChange runs on the handler.
        setLoaded(false);
        ContentResolver contentResolver = JApplication.instance.getContentResolver();
        // Unregistering first keeps repeated loads from registering the observer more than once.
        contentResolver.unregisterContentObserver(contentObserver);
        contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
        // The old task is detached as well as cancelled. With loaderRef cleared, its later
        // callbacks find no loader, and its pending login listener is removed so it cannot resume.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.loaderRef = null;
            if (loadTask.callback != null) {
                AccountManager.removeListener(loadTask.callback);
                loadTask.callback = null;
            }
        }
        if (activeTask != null) {
            activeTask.cancelTask();
        }
        loadTask = new LoadContactsTask(this);
        try {
            // Runs on the parallel executor. If the executor refuses the task, listeners are still
            // told the load finished and the old contacts are kept.
            AsyncTaskCompat.executeParallel(loadTask, new Void[0]);
        } catch (RejectedExecutionException ex) {
            notifyLoadedWithoutChange();
        }
    }

    @Override
    protected final void handleLoaderMessage(Message msg) {
        log("handle message " + msg.what);
        switch (msg.what) {
            // Sent by the content observer; marks the data dirty and reloads.
            case 1234:
                setDirty();
                load();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void log(String msg) {
        // Prefixes each message with the class name and mode.
        super.log("ContactsLoader: " + mode + ": " + msg);
    }

    /**
     * Static with a weak loader reference so a running task does not keep the loader alive.
     */
    static final class LoadContactsTask extends AsyncTask {
        WeakReference<ContactsLoader> loaderRef;
        private UserStatusManager client = new UserStatusManager();
        /**
         * Pending login listener, kept so load can remove it when this task is replaced.
         */
        AccountManager.StateListener callback;

        LoadContactsTask(ContactsLoader loader) {
            loaderRef = new WeakReference<ContactsLoader>(loader);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs on the worker thread.
            List<ContactInfo> infoList = ContactLookup.getAllContacts(JApplication.instance);

            Map<String, ExpectantBean> contacts = new HashMap<String, ExpectantBean>();
            for (Iterator<ContactInfo> i = infoList.iterator(); i.hasNext();) {
                ContactInfo info = i.next();
                String uri = MtcUser.Mtc_UserFormUriX("phone", info.normalizedNumber);
                // Contacts are keyed by phone uri; when several contacts share a number, only the
                // first one read is kept.
                if (!contacts.containsKey(uri)) {
                    ExpectantBean bean = new ExpectantBean();
                    bean.accountType = 1;
                    bean.accountId = info.normalizedNumber;
                    bean.setName(info.displayName);
                    bean.uri = uri;
                    bean.contactId = info.contactId;
                    contacts.put(uri, bean);
                }
            }

            return contacts;
        }

        @Override
        protected final void onPostExecute(Object result) {
            @SuppressWarnings("unchecked")
            final Map<String, ExpectantBean> contacts = (Map<String, ExpectantBean>) result;

            // When not logged in, the status and uid queries are deferred. A ContactsLoadCallback
            // holds the map until login, and any earlier callback is removed first so only one
            // waits.
            if (!AccountManager.isLoggedIn()) {
                if (callback != null) {
                    AccountManager.removeListener(callback);
                }
                callback = new ContactsLoadCallback(this, contacts);
                AccountManager.addListener(callback);
            } else {
                checkStatus(contacts);
            }

            ContactsLoader loader = getLoader();
            if (loader != null) {
                loader.log("LoadContactsTask done");
            }
        }

        final ContactsLoader getLoader() {
            return loaderRef != null ? loaderRef.get() : null;
        }

        /**
         * Runs on the main thread, called either from onPostExecute or from the login callback. An
         * empty contact map ends the load at once with an empty list.
         */
        private void checkStatus(final Map<String, ExpectantBean> contacts) {
            List<String> uriList = new ArrayList<String>();
            for (ExpectantBean bean : contacts.values()) {
                uriList.add(bean.uri);
            }

            if (uriList.isEmpty()) {
                ContactsLoader loader = getLoader();
                if (loader != null) {
                    loader.notifyLoaded(new ArrayList<ExpectantBean>(), true);
                }
            } else {
                // The steps chain in order: statuses are stored on the beans, then uids are looked
                // up, then the mode's build task runs on the parallel executor.
                client.queryStatuses(uriList, new UserStatusManager.UserStatusListener() {

                    @Override
                    public void onStatusLoaded(HashMap<String, BuddyStatus> map) {
                        for (Map.Entry<String, BuddyStatus> entry : map.entrySet()) {
                            ExpectantBean bean = contacts.get(entry.getKey());
                            bean.status = entry.getValue();
                        }

                        // The Stringifier hands the lookup each bean's uri; the build tasks then
                        // read accountIds by the same uri keys.
                        UidManager.findUids(contacts.values(), new Stringifier() {
                            @Override
                            public String convert(Object object) {
                                ExpectantBean bean = (ExpectantBean) object;
                                return bean.uri;
                            }
                        }, new UidManager.UidListener() {
                            @Override
                            public void onFindSucceeded(Map<String, String> accountIds) {
                                ContactsLoader loader = getLoader();
                                if (loader != null) {
                                    switch (loader.mode) {
                                        case MODE_NOT_FRIEND:
                                            // Stored in activeTask so the next load can cancel it.
                                            loader.activeTask = new NotFriendContactsLoadTask(loader, accountIds, contacts);
                                            break;
                                        case MODE_ALL:
                                            loader.activeTask = new AllContactsLoadTask(loader, accountIds, contacts);
                                            break;
                                    }

                                    AsyncTaskCompat.executeParallel(loader.activeTask, new Void[0]);
                                }
                            }

                            @Override
                            public void onFindFailed(int reason, Map<String, String> accountIds) {
                                // Reason 3 is handled like success and builds the list from
                                // whatever accountIds were returned. Any other reason ends the
                                // load with an empty list, reporting changedOrLoaded only for
                                // reason 1.
                                if (reason == 3) {
                                    ContactsLoader loader = getLoader();
                                    if (loader != null) {
                                        switch (loader.mode) {
                                            case MODE_NOT_FRIEND:
                                                loader.activeTask = new NotFriendContactsLoadTask(loader, accountIds, contacts);
                                                break;
                                            case MODE_ALL:
                                                loader.activeTask = new AllContactsLoadTask(loader, accountIds, contacts);
                                                break;
                                        }

                                        AsyncTaskCompat.executeParallel(loader.activeTask, new Void[0]);
                                    }
                                } else {
                                    ContactsLoader loader = getLoader();
                                    if (loader != null) {
                                        loader.notifyLoaded(new ArrayList<ExpectantBean>(), reason == 1);
                                    }
                                }
                            }

                        });

                    }

                    @Override
                    public void onQueryFailed() {
                        ContactsLoader loader = getLoader();
                        if (loader != null) {
                            // A failed status query ends the load with an empty list and
                            // changedOrLoaded false.
                            loader.notifyLoaded(new ArrayList<ExpectantBean>(), false);
                        }
                    }

                });
            }
        }

        /**
         * Waits for login on behalf of a LoadContactsTask, holding the contact map read before
         * login. It keeps only a weak task reference, so state changes are ignored once the task
         * is gone.
         */
        private static final class ContactsLoadCallback implements AccountManager.StateListener {
            private final WeakReference<LoadContactsTask> taskRef;
            private Map<String, ExpectantBean> contacts;

            ContactsLoadCallback(LoadContactsTask task, Map<String, ExpectantBean> contacts) {
                taskRef = new WeakReference<LoadContactsTask>(task);
                this.contacts = contacts;
            }

            @Override
            public void onStateChanged(int state, int error) {
                if (taskRef.get() == null) {
                    return;
                }
                
                switch (state) {
                    // On state 16 the callback removes itself, clears the task's pointer to it if
                    // it is still current, and resumes with checkStatus.
                    case 16:
                        LoadContactsTask task = taskRef.get();
                        AccountManager.removeListener(this);
                        if (task.callback == this) {
                            task.callback = null;
                        }
                        task.checkStatus(contacts);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetworkChanged(int state) {
            }
        }
    }

}

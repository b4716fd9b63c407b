/*
 * Base for the AsyncTasks that build the final contact list. doInBackground runs buildContacts on
 * a worker thread, and onPostExecute passes the result to the loader through notifyLoaded while
 * the loader is still reachable.
 */
package com.cyvabex.contacts;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

abstract class BaseLoadTask extends AsyncTask {

    /**
     * Weak so that a pending task does not keep its loader alive; nulled by cancelTask.
     */
    private WeakReference<BaseLoader> loaderRef;
    protected Map<String, String> accountIds;
    protected Map<String, ExpectantBean> contacts;

    BaseLoadTask(BaseLoader loader, Map<String, String> accountIds, Map<String, ExpectantBean> contacts) {
        this.loaderRef = new WeakReference<BaseLoader>(loader);
        this.accountIds = accountIds;
        this.contacts = contacts;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildContacts();
    }

    @Override
    protected void onPostExecute(Object result) {
        List<ExpectantBean> loaded = (List<ExpectantBean>) result;
        if (loaderRef != null) {
            BaseLoader loader = loaderRef.get();
            if (loader != null) {
                loader.notifyLoaded(loaded, true);
            }
        }
    }

    /**
     * Besides cancelling, dropping the reference makes onPostExecute skip the loader even if it
     * still runs.
     */
    final void cancelTask() {
        cancel(true);
        loaderRef = null;
    }

    /**
     * Runs on the worker thread; the returned list becomes the loader's contacts.
     */
    abstract List<ExpectantBean> buildContacts();

}

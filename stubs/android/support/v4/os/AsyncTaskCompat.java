/*
 * Stand-in for the support library's AsyncTaskCompat, which support 26 removed and support 28 no
 * longer has: runs an AsyncTask on the shared thread pool so tasks run in parallel rather than one
 * after another.
 */
package android.support.v4.os;

import android.os.AsyncTask;

public final class AsyncTaskCompat {

    private AsyncTaskCompat() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return task;
    }
}

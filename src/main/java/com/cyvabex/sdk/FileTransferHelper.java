/*
 * Starts uploads, downloads and share-link requests on a file server through MtcFs and reports
 * their results to a listener. Each call registers a one-shot MtcNotify callback and passes its
 * cookie to the MtcFs call. For transfers, it also stores an FsBean in the static sessions map
 * under the returned session id. Notifications are matched back to a transfer by the session id in
 * their JSON info. A final ok or fail notification calls the listener, drops the session and
 * unregisters the callback. If the MtcFs call cannot start, the callback is removed at once and
 * false is returned.
 */
package com.cyvabex.sdk;

import android.util.Log;
import android.util.SparseArray;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcFs;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileTransferHelper {

    private final static String logTag = "MtcFsHelper";

    public interface TransferListener {
        void onUploadFailed();
        void onUploadSucceeded(FsBean bean);
        void onDownloadSucceeded();
        void onDownloadFailed();
    }

    public interface ShareListener {
        void onShareFailed();
        void onShareSucceeded(String linkUri);
    }

    /**
     * Describes one transfer by the local and server paths set when it starts; toString shows only
     * userUri and serverPath.
     */
    public static final class FsBean {

        public String userUri;
        public String localPath;
        public String serverPath;

        @Override
        public final String toString() {
            return "FsBean{"
                    + "mUserUri='" + userUri + '\''
                    + ", mServerUri='" + serverPath + '\''
                    + '}';
        }
    }

    /**
     * Active transfers keyed by the session id that MtcFs returns. An entry is added when an
     * upload or download starts and removed on its final ok or fail notification.
     */
    private static SparseArray<FsBean> sessions = new SparseArray<>();

    /**
     * upload a file to the file server
     *
     * @param serverPath target path on server
     * @param localPath  file path on device
     * @return whether the upload was started
     */
    public static boolean uploadFile(String serverPath, final String localPath, final TransferListener listener) {

        // Both paths are required; null or empty input throws before any callback is registered.
        if (serverPath == null || serverPath.isEmpty()) {
            throw new IllegalArgumentException("serverPath cannot be null or empty");
        }

        if (localPath == null || localPath.isEmpty()) {
            throw new IllegalArgumentException("localPath cannot be null or empty");
        }

        // This callback stays registered until an ok or fail notification arrives for a tracked
        // session.
        final MtcNotify.NotifyCallback callback = new MtcNotify.NotifyCallback() {
            @Override
            public final void onNotified(final String notifyName, final int cookie, final String info) {

                Log.d(logTag, "uploadFile: mtcNotified: name=" + notifyName + ", cookie=" + cookie + ", info=" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // optInt falls back to 0 when the key is missing, so such info is looked up as
                    // session 0.
                    int sessionID = jsonObject.optInt("MtcFsSessIdKey");
                    FsBean fsBean = sessions.get(sessionID);

                    // Notifications for untracked sessions are ignored, including late ones for a
                    // transfer that has already finished.
                    if (fsBean == null) {
                        return;
                    }

                    if ("MtcFsUploadDidFailNotification".equals(notifyName)) {
                        listener.onUploadFailed();
                        sessions.remove(sessionID);
                        MtcNotify.removeCallback(cookie, this);
                    } else if ("MtcFsUploadOkNotification".equals(notifyName)) {
                        // The listener gets the same FsBean that was stored when the upload
                        // started.
                        listener.onUploadSucceeded(fsBean);
                        sessions.remove(sessionID);
                        MtcNotify.removeCallback(cookie, this);
                    } else if ("MtcFsTransmitingNotification".equals(notifyName)) {
                        int percentage = jsonObject.optInt("MtcFsProgressKey");
                    }
                } catch (JSONException e) {
                    Log.d(logTag, "uploadFile: JSONException: " + e);
                }
            }
        };
        int notifyCookie = MtcNotify.addCallback(callback);

        // 90 days in seconds: 60 * 60 * 24 * 90 = 7,776,000, passed as the access validity for the
        // uploaded file.
        final int accessValidSeconds = 60 * 60 * 24 * 90;

        int session = MtcFs.Mtc_FsUpload2(notifyCookie, serverPath, localPath, accessValidSeconds);

        // Only a started session is tracked; userUri is left null here.
        if (session != MtcConstants.INVALIDID) {
            FsBean bean = new FsBean();
            bean.serverPath = serverPath;
            bean.localPath = localPath;

            sessions.append(session, bean);
        } else {
            // With no session started, no final notification will arrive to remove the callback,
            // so it is removed here.
            MtcNotify.removeCallback(notifyCookie, callback);
        }

        // True means the upload was started, not that it finished; the outcome comes later through
        // the listener.
        return session != MtcConstants.INVALIDID;
    }

    /**
     * download a file from file server
     *
     * @param serverPath source path on server
     * @param localPath  file path on device
     * @return whether the download was started
     */

    public static boolean downloadFile(String serverPath, final String localPath, final TransferListener listener) {

        if (serverPath== null || serverPath.isEmpty()) {
            throw new IllegalArgumentException("serverPath cannot be null or empty");
        }

        if (localPath== null || localPath.isEmpty()) {
            throw new IllegalArgumentException("storagePath cannot be null or empty");
        }

        // Works like the upload callback, but with the download notification names, and the
        // listener receives no FsBean.
        final MtcNotify.NotifyCallback callback = new MtcNotify.NotifyCallback() {
            @Override
            public final void onNotified(final String notifyName, int cookie, String info) {

                Log.d(logTag, "downloadFile: mtcNotified: name=" + notifyName + ", cookie=" + cookie + ", info=" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    int sessionID= jsonObject.optInt("MtcFsSessIdKey");

                    FsBean fsBean = sessions.get(sessionID);

                    if (fsBean == null) {
                        return;
                    }

                    FsBean bean = sessions.get(sessionID);

                    if (bean == null) {
                        return;
                    }

                    if ("MtcFsDownloadDidFailNotification".equals(notifyName)) {
                        listener.onDownloadFailed();
                        sessions.remove(sessionID);
                        MtcNotify.removeCallback(cookie, this);
                    } else if ("MtcFsDownloadOkNotification".equals(notifyName)) {
                        listener.onDownloadSucceeded();
                        sessions.remove(sessionID);
                        MtcNotify.removeCallback(cookie, this);
                    } else if ("MtcFsTransmitingNotification".equals(notifyName)) {
                        int percentage = jsonObject.optInt("MtcFsProgressKey");
                    }
                } catch (JSONException e) {
                    Log.d(logTag, "downloadFile: JSONException: " + e);
                }
            }
        };
        int notifyCookie = MtcNotify.addCallback(callback);

        // Unlike the upload, the download passes no access validity time.
        int session = MtcFs.Mtc_FsDownload(notifyCookie, serverPath, localPath);

        if (session != MtcConstants.INVALIDID) {
            FsBean bean = new FsBean();
            bean.serverPath = serverPath;
            bean.localPath = localPath;

            sessions.append(session, bean);
        } else {
            MtcNotify.removeCallback(notifyCookie, callback);
        }

        return session != MtcConstants.INVALIDID;
    }

    /**
     * share a file on file server
     *
     * @param serverPath source path on server
     * @return whether the share request was started
     */
    public static boolean shareFile(String serverPath, final ShareListener listener) {
        if (serverPath == null || serverPath.isEmpty()) {
            throw new IllegalArgumentException("serverPath cannot be null or empty");
        }

        // The share callback is not tied to a session. It removes itself after the first
        // notification it receives, whatever its name, even one that is neither ok nor fail.
        final MtcNotify.NotifyCallback callback = new MtcNotify.NotifyCallback() {
            @Override
            public final void onNotified(String notifyName, int cookie, String info) {
                Log.d(logTag, "shareFile: mtcNotified: name=" + notifyName + ", cookie=" + cookie + ", info=" + info);

                if ("MtcFsShareOkNotification".equals(notifyName)) {
                    try{
                        JSONObject jsonObject = new JSONObject(info);
                        // A missing link key is not treated as failure; only info that cannot be
                        // parsed reports onShareFailed.
                        String uri = jsonObject.optString("MtcFsLinkUriKey");
                        listener.onShareSucceeded(uri);

                    }catch (JSONException e) {
                        listener.onShareFailed();
                    }
                } else if ("MtcFsShareDidFailNotification".equals(notifyName)) {
                    listener.onShareFailed();
                }

                MtcNotify.removeCallback(cookie, this);
            }
        };
        int cookie = MtcNotify.addCallback(callback);

        // Mtc_FsShare returns a status code checked against Mtc.ZOK, not a session id.
        int ret = MtcFs.Mtc_FsShare(cookie, serverPath);
        if (ret != Mtc.ZOK) {
            MtcNotify.removeCallback(cookie, callback);
        }
        return ret == Mtc.ZOK;
    }

}

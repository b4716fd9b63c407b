/*
 * Downloads friends' avatars from a queue, with at most seven transfers running at once.
 * checkDownloadQueue polls queued beans and asks for each user's share URI and then the version
 * property. decideDownload fetches the file only when the server version is higher, or is equal
 * and the local file is missing or empty. Both onDownloadFailed and the download success handler
 * decrement activeDownloads and call checkDownloadQueue again, so one finished transfer starts the
 * next. onDownloadFailed turns each failure reason into an expiry that it stores in refreshTimes.
 */
package com.cyvabex.avatar;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.FileTransferHelper;
import com.cyvabex.sdk.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

public final class AvatarDownloader {

    /**
     * Indexed by the failure code given to onDownloadFailed, which uses it for its first log line,
     * so codes outside 0 to 5 would throw ArrayIndexOutOfBoundsException there.
     */
    private static final String[] failureReasons = new String[] {
        "no_need", "no_avatar", "error_json", "error_uri", "error_data", "failure"
    };

    private static AvatarDownloader instance = new AvatarDownloader();

    /**
     * Per-user expiry entries keyed by user URI, written after each finished attempt with a value
     * that depends on how the attempt ended.
     */
    RefreshTimeStore refreshTimes = new RefreshTimeStore("AvatarRefreshTime");

    final ArrayList<Object> listeners = new ArrayList<>();
    /**
     * User URIs removed here when a download finishes or fails.
     */
    final HashSet<String> pendingIds = new HashSet<>();

    /**
     * Beans waiting for a free slot; checkDownloadQueue drains it.
     */
    private final Queue<FileTransferHelper.FsBean> downloadQueue = new LinkedList<>();

    private final class RefreshTimeStore extends TimedPrefsStore {

        public RefreshTimeStore(String name) {
            super(name);
        }
    }

    /**
     * Downloads started and not yet finished; the loop in checkDownloadQueue starts a new one only
     * while this is below 7.
     */
    int activeDownloads = 0;

    private AvatarDownloader() {
    }

    public static AvatarDownloader getInstance() {
        return instance;
    }

    /**
     * Returns the friend's cached avatar, or null when the file is absent or has zero bytes, so an
     * empty leftover file counts as missing.
     */
    public static File getAvatarFile(String userUri) {
        String userId = MtcUser.Mtc_UserGetId(userUri);
        File f = new File(AvatarPaths.getFriendAvatarPath(userId));
        return (f.exists() && f.length() > 0) ? f : null;
    }

    public final void checkDownloadQueue() {
        Logger.logInfo("Avatar", "checkDownloadQueue, mActualDownloadingCount=" + activeDownloads);
        // When logged out nothing is polled, and the queue stays intact until the next call.
        if (!AccountManager.isLoggedIn()) {
            Logger.logInfo("Avatar", "checkDownloadQueue, not login, return immediately");
            return;
        }
        // Starts as many downloads as free slots allow: with 5 active and 4 queued, two start and
        // two stay queued.
        while (activeDownloads < 7 && !downloadQueue.isEmpty()) {
            final FileTransferHelper.FsBean fsBean = downloadQueue.poll();
            Logger.logInfo("Avatar", "mDownloadQueue.poll(), after that, size=" + downloadQueue.size());
            if (fsBean == null) {
                continue;
            }
            Logger.logInfo("Avatar", "downloadFriendAvatarInternal: " + fsBean);
            // Counted before the asynchronous query, so a re-entrant call from a finishing
            // callback already sees this slot as taken.
            ++activeDownloads;
            Logger.logInfo("Avatar", "mActualDownloadingCount after +1, =" + activeDownloads);
            PropertyHelper.queryProperty(fsBean.userUri, "user_avatar_share_uri",
                    new PropertyHelper.QueryCallback() {

                @Override
                public void onSuccess(String value) {
                    // An empty share URI ends the attempt as reason 1, no_avatar.
                    if (TextUtils.isEmpty(value)) {
                        onDownloadFailed(fsBean, 1);
                        return;
                    }
                    // Kept on the bean so the later downloadFile call uses it as the source.
                    fsBean.serverPath = value;
                    Logger.logInfo("Avatar", "checkAvatarVersion: " + fsBean);
                    PropertyHelper.queryProperty(fsBean.userUri, "user_avatar_version", new PropertyHelper.QueryCallback() {
                        @Override
                        public void onSuccess(String value) {
                            int version = 0;
                            // A missing or empty version counts as 0, while a non-numeric one ends
                            // the attempt as reason 4, error_data.
                            if (value != null && !value.isEmpty()) {
                                try {
                                    version = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    onDownloadFailed(fsBean, 4);
                                    return;
                                }
                            }
                            decideDownload(version);
                        }

                        @Override
                        public void onError(int errorCode) {
                            // Here error 1 counts as version 0 and still reaches decideDownload,
                            // whereas the share URI query ends on it; codes 2, 99 and 100 map to
                            // error_uri, error_json and failure.
                            switch (errorCode) {
                                case 1:
                                    decideDownload(0);
                                    break;
                                case 2:
                                    onDownloadFailed(fsBean, 3);
                                    break;
                                case 99:
                                    onDownloadFailed(fsBean, 2);
                                    break;
                                case 100:
                                    onDownloadFailed(fsBean, 5);
                                    break;
                            }
                        }

                        private void decideDownload(final int newVersion) {
                            int v = AvatarPaths.getAvatarVersion(fsBean.userUri);
                            // With stored version 2 and server version 3 it downloads; with 3 and
                            // 3 it downloads only if getAvatarFile returns null; otherwise it ends
                            // as reason 0, no_need.
                            if (v < newVersion ||
                                    (v == newVersion && getAvatarFile(fsBean.userUri) == null)) {
                                Logger.logInfo("Avatar", "downloadAvatar: " + fsBean + ", newVersion:" + newVersion);
                                // A false return means the transfer never started, so the attempt
                                // ends as reason 5 at once, the same as a transfer that starts and
                                // then fails.
                                if (!FileTransferHelper.downloadFile(fsBean.serverPath, fsBean.localPath, new FileTransferHelper.TransferListener() {
                                    @Override
                                    public void onUploadSucceeded(FileTransferHelper.FsBean bean) {
                                    }

                                    @Override
                                    public void onUploadFailed() {
                                    }

                                    @Override
                                    public void onDownloadSucceeded() {
                                        Logger.logInfo("Avatar", "GetFriendAvatarSucceed: " + fsBean);
                                        pendingIds.remove(fsBean.userUri);
                                        --activeDownloads;
                                        Logger.logInfo("Avatar", "mActualDownloadingCount after -1, =" + activeDownloads);
                                        int num = listeners.size();
                                        for (int i = 0; i < num; ++i) {
                                            Object l = listeners.get(i);
                                        }
                                        // A success stores the same expiry as the no_need and
                                        // no_avatar cases.
                                        refreshTimes.putExpiring(fsBean.userUri, 3600000L);
                                        // Version 0 is not stored, because getAvatarVersion
                                        // already returns 0 for a user with no entry.
                                        if (newVersion > 0) {
                                            AvatarPaths.setAvatarVersion(fsBean.userUri, newVersion);
                                        }
                                        checkDownloadQueue();
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        // The qualifier is required because this listener's own
                                        // onDownloadFailed hides the outer method of the same
                                        // name.
                                        AvatarDownloader.this.onDownloadFailed(fsBean, 5);
                                    }
                                })) {
                                    onDownloadFailed(fsBean, 5);
                                }
                            } else {
                                onDownloadFailed(fsBean, 0);
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    // Error 1 means no avatar, and 2, 99 and 100 map to error_uri, error_json and
                    // failure, as in the version query.
                    switch (errorCode) {
                        case 1:
                            onDownloadFailed(fsBean, 1);
                            break;
                        case 2:
                            onDownloadFailed(fsBean, 3);
                            break;
                        case 99:
                            onDownloadFailed(fsBean, 2);
                            break;
                        case 100:
                            onDownloadFailed(fsBean, 5);
                            break;
                    }
                }
            });
        }
    }

    /**
     * @param failure index into failureReasons; decides when the avatar may be refreshed again
     */
    final void onDownloadFailed(FileTransferHelper.FsBean fsBean, int failure) {
        Logger.logInfo("Avatar", "GetFriendAvatarFailed:" + fsBean + ", reason: " + failureReasons[failure]);
        int num;
        // Frees the user and the slot first, so that the checkDownloadQueue call at the end can
        // start another transfer.
        pendingIds.remove(fsBean.userUri);
        --activeDownloads;
        Logger.logInfo("Avatar", "mActualDownloadingCount after -1, =" + activeDownloads);
        num = listeners.size();
        for (int i = 0; i < num; ++i) {
            Object l = listeners.get(i);
        }
        // Codes 0 and 1 get 3600000, codes 2 to 4 get the largest value, 86400000, and code 5 gets
        // the smallest, 300000.
        switch (failure) {
            case 0:
            case 1:
                refreshTimes.putExpiring(fsBean.userUri, 3600000L);
                break;
            case 2:
            case 3:
            case 4:
                refreshTimes.putExpiring(fsBean.userUri, 86400000L);
                break;
            case 5:
                refreshTimes.putExpiring(fsBean.userUri, 300000L);
                break;
        }
        // Fills the freed slot from the queue.
        checkDownloadQueue();
    }
}

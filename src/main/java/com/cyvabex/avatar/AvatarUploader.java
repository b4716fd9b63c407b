/*
 * Uploads the user's own avatar and publishes it in a fixed chain of asynchronous steps: upload
 * the file, read the version property, store that version plus one, share the uploaded file, store
 * the returned share URI, then move the local file to the own-avatar path. Each step starts only
 * from the success callback of the step before it. A failing step calls notifyUploadFailed with a
 * token that names the step, and the chain stops there. Success is reported only after the final
 * rename.
 */
package com.cyvabex.avatar;

import com.cyvabex.sdk.FileTransferHelper;
import com.cyvabex.sdk.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class AvatarUploader {

    private static AvatarUploader instance = new AvatarUploader();

    final ArrayList<Object> listeners = new ArrayList<>();

    private AvatarUploader() {
    }

    public static AvatarUploader getInstance() {
        return instance;
    }

    /**
     * A null or empty path, or a file that does not exist, is only logged, and no listener hears
     * of a failure.
     */
    void uploadMyAvatar(String localPath) {
        Logger.logInfo("Avatar", "uploadMyAvatar: " + localPath);
        if (localPath != null && !localPath.isEmpty()) {
            if (!new File(localPath).exists()) {
                Logger.logInfo("Avatar", "uploadMyAvatar: the file of localPath does not exist");
            } else if (!FileTransferHelper.uploadFile("/user_avatar/avatar.png", localPath,
                    new FileTransferHelper.TransferListener() {
                @Override
                public void onUploadSucceeded(final FileTransferHelper.FsBean bean) {
                    PropertyHelper.getProperties(AvatarPaths.avatarPropertyKeys, new PropertyHelper.PropertyMapCallback() {
                        @Override
                        public void onSuccess(HashMap<String, String> map) {
                            map.get("user_avatar_share_uri");
                            String value = map.get("user_avatar_version");
                            int version = 0;
                            if (value != null && !value.isEmpty()) {
                                try {
                                    version = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    // An unparsable version counts as 0.
                                }
                            }
                            // The stored version plus one: "3" becomes 4, and a missing or
                            // unparsable value gives 1.
                            version++;
                            saveAvatarVersion(bean, version);
                        }

                        @Override
                        public void onFailure() {
                            notifyUploadFailed("get_prop");
                        }
                    });
                }

                @Override
                public void onUploadFailed() {
                    notifyUploadFailed("upload");
                }

                @Override
                public void onDownloadSucceeded() {
                }

                @Override
                public void onDownloadFailed() {
                }
            })) {
                // A false return means the upload never started.
                notifyUploadFailed("upload_invoke");
            }
        } else {
            Logger.logInfo("Avatar", "uploadMyAvatar: localPath is null or empty");
        }
    }

    private void notifyUploadSucceeded() {
        Logger.logInfo("Avatar", "notifyUploadAvatarSucceed");
        int num = listeners.size();
        for (int i = 0; i < num; ++i) {
            Object l = listeners.get(i);
        }
    }

    private void shareAvatar(final FileTransferHelper.FsBean bean) {
        if (!FileTransferHelper.shareFile(bean.serverPath, new FileTransferHelper.ShareListener() {
            @Override
            public void onShareSucceeded(String uri) {
                PropertyHelper.setProperty("user_avatar_share_uri", uri, new PropertyHelper.SingleCallback() {
                    @Override
                    public void onSuccess() {
                        // renameTo returns false when the move fails, which is reported as move;
                        // when it succeeds, the uploaded file sits at the own-avatar path from
                        // getAvatarPath.
                        if (new File(bean.localPath).renameTo(new File(AvatarPaths.getAvatarPath()))) {
                            notifyUploadSucceeded();
                        } else {
                            notifyUploadFailed("move");
                        }
                    }

                    @Override
                    public void onFailure() {
                        notifyUploadFailed("set_url");
                    }
                });
            }

            @Override
            public void onShareFailed() {
                notifyUploadFailed("share");
            }
        })) {
            notifyUploadFailed("share_invoke");
        }
    }

    /**
     * Runs only after a successful upload, and sharing starts only once the new version is stored.
     */
    private void saveAvatarVersion(final FileTransferHelper.FsBean bean, int version) {
        PropertyHelper.setProperty("user_avatar_version", String.valueOf(version), new PropertyHelper.SingleCallback() {
            @Override
            public void onSuccess() {
                shareAvatar(bean);
            }

            @Override
            public void onFailure() {
                notifyUploadFailed("set_version");
            }
        });
    }

    final void notifyUploadFailed(String token) {
        Logger.logInfo("Avatar", "notifyUploadAvatarFailed: " + token);
        int num = listeners.size();
        for (int i = 0; i < num; ++i) {
            Object l = listeners.get(i);
        }
    }
}

/*
 * Builds the file paths for the user's own avatar and friends' avatars under the app data
 * directory, and keeps each user's avatar version in the AvatarVersion shared preferences, where 0
 * means no version is stored.
 */
package com.cyvabex.avatar;

import android.content.Context;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.sdk.StorageUtils;

import java.io.File;

public final class AvatarPaths {

    /**
     * Property names that AvatarUploader reads together after an upload.
     */
    static final String[] avatarPropertyKeys = new String[] {
        "user_avatar_share_uri",
        "user_avatar_version",
    };

    public static String getAvatarPath() {
        String dir = StorageUtils.dataDirectory(JApplication.instance);
        return dir + File.separator + MtcUeDb.Mtc_UeDbGetId() + ".png";
    }

    public static String getFriendAvatarPath(String userId) {
        // Creates friendAvatars on first use, so even a lookup made through getAvatarFile leaves
        // the directory in place.
        String dir = StorageUtils.dataDirectory(JApplication.instance) + File.separator + "friendAvatars";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir + File.separator + userId + ".png";
    }

    public static int getAvatarVersion(String userId) {
        final String AVATAR_PREFS_NAME = "AvatarVersion";
        // The version is 0 when none is stored.
        return JApplication.instance.getSharedPreferences(AVATAR_PREFS_NAME, Context.MODE_PRIVATE).getInt(userId, 0);
    }

    public static void setAvatarVersion(String userId, int version) {
        final String AVATAR_PREFS_NAME = "AvatarVersion";
        // apply updates the in-memory preferences at once and writes to disk in the background.
        JApplication.instance.getSharedPreferences(AVATAR_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(userId, version).apply();
    }
}

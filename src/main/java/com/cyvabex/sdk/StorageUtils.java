/*
 * Picks directories for app data, temp files and cache. dataDirectory reads a stored choice from
 * private preferences. The markers external and data are resolved to real paths and saved back. An
 * empty entry triggers a one-time choice between app-specific external storage and internal files.
 * Any stored path is returned only while its storage is mounted or its state is unknown.
 * tempDirectory builds on that choice, while cacheDirectory decides afresh on every call; both
 * rely on hasEnoughSpace's 100-free-block minimum.
 */
package com.cyvabex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public final class StorageUtils {
    private final static String KDataDirectoryName = "mtc_data_directory";
    private final static String KDataDirectoryKey = "mtc_data_directory_key";
    private final static String KDataDirectoryExternal = "external";
    private final static String KDataDirectoryData = "data";

    @SuppressLint("NewApi")
    public static String dataDirectory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KDataDirectoryName, Context.MODE_PRIVATE);
        String dataDir = sharedPreferences.getString(KDataDirectoryKey, null);
        // The external marker is replaced by the absolute path of the storage root and saved, so
        // later calls take the stored-path branch.
        if (KDataDirectoryExternal.equals(dataDir)) {
            final String externalStorageState = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                // Returns null without saving when storage is not mounted, so the marker remains
                // for the next call.
                return null;
            }
            dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            sharedPreferences.edit().putString(KDataDirectoryKey, dataDir).apply();
        } else if (KDataDirectoryData.equals(dataDir)) {
            dataDir = context.getFilesDir().getAbsolutePath();
            sharedPreferences.edit().putString(KDataDirectoryKey, dataDir).apply();
        } else if (TextUtils.isEmpty(dataDir)) {
            final String externalStorageState = Environment.getExternalStorageState();
            final boolean emulated;
            // isExternalStorageEmulated exists only from API 11, so older versions treat storage
            // as emulated.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                emulated = Environment.isExternalStorageEmulated();
            } else {
                emulated = true;
            }
            File externalFilesDir = null;
            // App-specific external storage is used only if it is mounted and either emulated or
            // not removable, which keeps the choice off removable cards.
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState) &&
                (emulated ||
                !Environment.isExternalStorageRemovable())) {
                externalFilesDir = context.getExternalFilesDir(null);
            }
            // Falls back to internal files when external storage is unusable or has fewer than 100
            // free blocks.
            if (externalFilesDir == null || !hasEnoughSpace(externalFilesDir.getPath())) {
                externalFilesDir = context.getFilesDir();
            }
            if (externalFilesDir != null) {
                dataDir = externalFilesDir.getAbsolutePath();
                sharedPreferences.edit().putString(KDataDirectoryKey, dataDir).apply();
            } else {
                // If even the internal directory is unavailable, null is returned and nothing is
                // saved, so the next call chooses again.
                dataDir = null;
            }
        } else {
            final File dataFile = new File(dataDir);
            // The storage holding a stored path must be mounted or report unknown. Otherwise null
            // is returned, but the stored path is kept for later calls.
            final String externalStorageState = android.support.v4.os.EnvironmentCompat.getStorageState(dataFile);
            if (!externalStorageState.equals(Environment.MEDIA_MOUNTED) && !externalStorageState.equals("unknown")) {
                dataDir = null;
            }
        }
        return dataDir;
    }

    public static String tempDirectory(Context context) {
        final String dataDir = dataDirectory(context);
        // For example, a data directory of /a/files gives /a/files/temp; the folder is not created
        // here.
        return dataDir == null ? null : dataDir + File.separator + "temp";
    }

    public static String cacheDirectory(Context context) {
        File externalCacheDir = null;
        try {
            // Any exception here just leaves externalCacheDir null, which leads to the internal
            // cache.
            externalCacheDir = context.getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The external cache is used only with at least 100 free blocks and mounted or unknown
        // storage; otherwise the internal cache directory is returned.
        if (externalCacheDir != null && hasEnoughSpace(externalCacheDir.getPath())) {
            final String state = android.support.v4.os.EnvironmentCompat.getStorageState(externalCacheDir);
            if (state.equals(Environment.MEDIA_MOUNTED) || state.equals("unknown")) {
                return externalCacheDir.getAbsolutePath();
            }
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Counts free blocks, not bytes: with 4096-byte blocks, 100 blocks is about 400 KB. Any
     * failure, such as a path StatFs cannot read, counts as not enough space.
     */
    private static boolean hasEnoughSpace(String path) {
        boolean hasEnoughSpace = true;
        try {
            final StatFs statFs = new StatFs(path);
            // getAvailableBlocksLong exists from Jelly Bean MR2; older versions use the int form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (statFs.getAvailableBlocksLong() < 100) {
                    hasEnoughSpace = false;
                }
            } else {
                if (statFs.getAvailableBlocks() < 100) {
                    hasEnoughSpace = false;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            hasEnoughSpace = false;
        }
        return hasEnoughSpace;
    }
}

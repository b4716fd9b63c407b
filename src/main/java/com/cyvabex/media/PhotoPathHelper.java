package com.cyvabex.media;

import android.provider.MediaStore;

import com.cyvabex.app.JApplication;
import com.cyvabex.sdk.StorageUtils;

import java.io.File;

public final class PhotoPathHelper {

    private static final String[] imageProjection = { MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};

    /**
     * The file is named by the current time in milliseconds, so two calls within one millisecond
     * return the same path. Null when there is no temp directory.
     */
    public static String createImagePath() {
        String tempDir = StorageUtils.tempDirectory(JApplication.instance);
        return tempDir == null ? null : tempDir + File.separator + System.currentTimeMillis() +
                ".png";
    }

}

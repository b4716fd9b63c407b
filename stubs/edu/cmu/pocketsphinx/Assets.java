/*
 * Stand-in for pocketsphinx-android's Assets (speech recognition models, native only): the
 * models' folder in the app's files; no models are copied into it.
 */
package edu.cmu.pocketsphinx;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class Assets {

    private final File syncDir;

    public Assets(Context context) throws IOException {
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            throw new IOException("cannot get external files dir, external storage state is " + android.os.Environment.getExternalStorageState());
        }
        syncDir = new File(files, "sync");
    }

    public File syncAssets() throws IOException {
        if (!syncDir.isDirectory() && !syncDir.mkdirs()) {
            throw new IOException("cannot create " + syncDir);
        }
        return syncDir;
    }
}

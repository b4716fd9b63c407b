package standin.phone;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Part of the phone Robolectric stands as: a real phone answers "unknown" for the storage state of
 * a path on no storage volume (such as the app's internal files dir), where Robolectric answers
 * null. Listed under shadows= in robolectric.properties.
 */
@Implements(Environment.class)
public class ShadowStorageEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getStorageState(File path) {
        String state = ShadowEnvironment.getStorageState(path);
        return state == null ? Environment.MEDIA_UNKNOWN : state;
    }
}

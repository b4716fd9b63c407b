package standin.phone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Part of the phone Robolectric stands as: on a real phone each getProfileProxy caller gets its own
 * proxy, and closing it neither takes the headset away from later requests nor tells the other
 * callers that the service went down, where Robolectric's adapter does both. Listed under shadows=
 * in robolectric.properties.
 */
@Implements(BluetoothAdapter.class)
public class ShadowHeadsetAdapter extends ShadowBluetoothAdapter {

    @Implementation
    protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
    }
}

package com.cyvabex.jusauto.android.call;

import static com.cyvabex.jusauto.android.call.CallActivityTest.ring;
import static com.cyvabex.jusauto.android.call.CallActivityTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.serverfriend.ServerFriendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * Calls from others: the phone says who calls, a refused microphone ends a call, the caller
 * becomes a friend, a call is declined, a second call waits and is declined, and the audio goes
 * where the user picks. One test, as the app's static state outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private static final String GINA = "phone:+8613900000092";
    private static final String HANK = "phone:+8613900000093";

    /** The call-waiting dialog showing the title. */
    static Dialog waitingCall(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView titleView = dialog.findViewById(R.id.alertTitle);
            if (dialog.isShowing() && titleView != null && title.contentEquals(titleView.getText())) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void callsAreAnnouncedDeclinedWaitingAndRouted() {
        Application app = RuntimeEnvironment.getApplication();
        Users.logIn("13900000091", "secret1");
        Engine.addUser(1, "+8613900000092", "pw");
        Engine.addUser(1, "+8613900000093", "pw");
        BluetoothDevice carKit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(carKit).setName("Car kit");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        ((ShadowBluetoothHeadset) Shadow.extract(headset)).addConnectedDevice(carKit);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(true);

        // Gina is not a friend yet: the phone says who calls; answered, the call asks for the
        // microphone, and refused, it ends. Gina is now a friend.
        ActivityController<CallActivity> screen = ring(GINA);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(app.getString(R.string.Voice_call_from) + " +8613900000092",
                shadowOf(speech).getLastSpokenText());
        slide(screen.get(), R.id.call_answer, 1);
        assertEquals(1, shadowOf(screen.get()).getLastRequestedPermission().requestCode);
        screen.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        Screen.idle(0);
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        ServerFriend gina = ServerFriendTest.find("+8613900000092");
        assertNotNull(gina);
        assertTrue(gina.hasKey("JusAuto"));

        // With the microphone allowed, Gina's next call is declined.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen = ring(GINA);
        // A drag the system cancels answers nothing, and the decline button comes back.
        View answer = screen.get().findViewById(R.id.call_answer);
        long now = SystemClock.uptimeMillis();
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 0, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 100, 0, 0));
        Screen.idle(1);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.call_decline).getVisibility());
        slide(screen.get(), R.id.call_decline, -1);
        assertTrue(screen.get().isFinishing());
        screen.destroy();

        // Gina calls again and is answered; Hank's call waits and is declined.
        screen = ring(GINA);
        CallActivity activity = screen.get();
        slide(activity, R.id.call_answer, 1);
        Engine.peerCall(HANK, false);
        Screen.idle(0);
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        Screen.idle(0);
        Screen.pick(waitingCall(app.getString(R.string.Voice_call_from) + " +8613900000093"), 1);
        assertFalse(IncomingCallAlert.hasPending());
        assertFalse(activity.isFinishing());
        assertEquals(7, activity.callState);

        // With a Bluetooth headset, the audio button offers the routes.
        activity.findViewById(R.id.call_button_audio).performClick();
        Screen.idle(0);
        ListView routes = activity.audio.routeDialog.getListView();
        assertEquals("Car kit", ((TextView) routes.getAdapter().getView(2, null, routes)).getText().toString());
        Screen.pick(activity.audio.routeDialog, 1);
        assertTrue(audioManager.isSpeakerphoneOn());
    }
}

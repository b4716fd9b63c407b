/*
 * Tests the call screen's in-call controls after the static channelType has been switched to
 * CHANNEL_CALL by reflection. It logs in with two friends, calls Dora, and waits for her to
 * answer. It then checks the end and mute buttons' fill in each state, the effect of mute and
 * speaker, and the dialpad's tones. The last step takes Emil's waiting call by picking the
 * dialog's first item.
 */
package com.cyvabex.jusauto.android.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.app.JApplication;
import com.cyvabex.jusauto.android.MainActivityTest;
import com.cyvabex.sdk.CallManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.engine.Engine;
import standin.phone.Screen;

/**
 * The call screen's controls while talking, in the call channel's build (APP_CHANNEL juscall),
 * which shows the dialpad; then a waiting call taken with "End and answer". One test, as the app's
 * static state outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControlsTest {

    @Test
    public void talkingControlsDialpadFillsAndEndAndAnswer() throws Exception {
        Field channel = JApplication.class.getDeclaredField("channelType");
        channel.setAccessible(true);
        // channelType is static, so set takes null as its target. setAccessible lets the write
        // through whatever access modifier the field has.
        channel.setInt(null, JApplication.CHANNEL_CALL);
        MainActivityTest.logIn("13700000001", "13700000002", "Dora", "13700000003", "Emil");
        Application app = RuntimeEnvironment.getApplication();
        CallManager.startCallActivity(app, "phone:+8613700000002", "Dora", false, "main_friend_item");
        ActivityController<CallActivity> screen = CallActivityTest.openCallScreen();
        CallActivity activity = screen.get();
        Screen.idle(1);
        assertEquals(7, activity.callState);
        // The call id is kept to ask Engine what the peer of this call hears.
        int callId = activity.callId;

        View end = activity.findViewById(R.id.call_button_cancel_center);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(color(R.color.call_menu_end_bg_normal_color), fill(end));
        // Each state change is reverted straight after its check, so the next check starts again
        // from the normal state.
        end.setPressed(true);
        assertEquals(color(R.color.call_menu_end_bg_pressed_color), fill(end));
        end.setPressed(false);
        end.setEnabled(false);
        assertEquals(color(R.color.call_menu_end_bg_disabled_color), fill(end));
        end.setEnabled(true);

        View mute = activity.findViewById(R.id.call_button_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
        assertEquals(color(R.color.call_menu_default_bg_normal_color), fill(mute));
        mute.performClick();
        assertEquals(color(R.color.call_menu_default_bg_selected_color), fill(mute));
        // After mute, Engine reports that Dora no longer hears the microphone.
        assertFalse(Engine.peerHearsMic(callId));

        View speaker = activity.findViewById(R.id.call_button_audio);
        speaker.performClick();
        Screen.idle(0);
        assertTrue(speaker.isSelected());
        // The speakerphone check runs only after the queued work has idled, so the route change
        // has reached the AudioManager.
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        View dialpad = activity.findViewById(R.id.call_button_dialpad);
        assertEquals(View.VISIBLE, dialpad.getVisibility());
        dialpad.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_dialpad_panel).getVisibility());
        // The twelve keys are clicked in this order, so both the tones the peer hears and the
        // field on screen must read "123456789*0#".
        int[] keys = {R.id.dialpad_1, R.id.dialpad_2, R.id.dialpad_3, R.id.dialpad_4, R.id.dialpad_5,
                R.id.dialpad_6, R.id.dialpad_7, R.id.dialpad_8, R.id.dialpad_9, R.id.dialpad_star,
                R.id.dialpad_0, R.id.dialpad_pound};
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        assertEquals("123456789*0#", Engine.peerHeardDtmf(callId));
        assertEquals("123456789*0#", ((TextView) activity.findViewById(R.id.call_dialpad)).getText().toString());

        // Emil calls meanwhile; "End and answer" takes his call on the screen.
        Engine.peerCall("phone:+8613700000003", false);
        Screen.idle(0);
        // The second call's intent is delivered to the open screen with newIntent instead of
        // opening a second activity.
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        Screen.idle(0);
        // Item 0 of Emil's waiting-call dialog is "End and answer"; after it, the same screen
        // shows Emil.
        Screen.pick(IncomingCallTest.waitingCall(app.getString(R.string.Voice_call_from) + " Emil"), 0);
        Screen.idle(1);
        assertEquals(7, activity.callState);
        assertEquals("Emil", ((TextView) activity.findViewById(R.id.call_name)).getText().toString());
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** The fill the button's background shows in its current state. */
    private static int fill(View button) {
        // The current drawable of the background's state list must be a GradientDrawable, or the
        // cast throws. Its ColorStateList's default color is the fill.
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}

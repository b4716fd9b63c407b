/*
 * Tests that tapping a friend's avatar leads to one of three outcomes, chosen by that friend's
 * status on the server. A call screen may open at once, a message may ask before calling, or an
 * invite sheet may be offered. Dave and Bob are given a status with online, Erin is given none,
 * and Frank has no account, so he is passed to CallPromptManager directly.
 */
package com.cyvabex.jusauto.android.call2;

import static com.cyvabex.jusauto.android.MainActivityTest.friend;
import static com.cyvabex.jusauto.android.MainActivityTest.logIn;
import static com.cyvabex.jusauto.android.MainActivityTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.jusauto.android.call.CallActivity;
import com.cyvabex.jusauto.android.friend.FriendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.phone.Screen;

/**
 * A tap on a friend: the friend's status on the server decides between calling at once, asking
 * first and inviting. One test, as the app's static state outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPromptManagerTest {

    /**
     * Set once the main screen is set up; tap and the assert helpers all read it.
     */
    private MainActivity main;

    private void tap(String name) {
        friend(main, name).findViewById(R.id.avatar_large).performClick();
        // Idles one second so the status check and its message or call screen can happen.
        Screen.idle(1);
    }

    private void assertCallScreen(String uri) {
        // The "video" extra defaults to true when read, so an intent that lacks it fails the check
        // just as a video call would.
        Intent call = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(uri, call.getStringExtra("uri"));
        assertFalse(call.getBooleanExtra("video", true));
    }

    private void assertInviteSheet(String name) {
        assertEquals(main.getString(R.string.Invite) + " " + name,
                ((TextView) Screen.dialog().findViewById(R.id.title)).getText().toString());
        // The sheet is dismissed after its title is checked, so it does not stay open over the
        // next step.
        Screen.dialog().dismiss();
    }

    @Test
    public void tapCallsAsksOrInvitesByTheFriendsStatus() {
        logIn("13900000061", "13900000022", "Bob", "13900000024", "Dave", "13900000025", "Erin");
        online("13900000022", true);
        online("13900000024", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.idle(1);

        // Dave was given the status false, and his call screen opens with no prompt.
        tap("Dave");
        assertCallScreen("phone:+8613900000024");

        // Bob was given the status true, so the app asks before calling, and "Call anyway" opens
        // his call screen.
        tap("Bob");
        assertEquals(main.getString(R.string.Peer_is_driving_now_description_format, "Bob"), Screen.message());
        Screen.press(main.getString(R.string.Call_anyway));
        assertCallScreen("phone:+8613900000022");

        // Erin never published a drive status.
        tap("Erin");
        assertEquals(main.getString(R.string.Peer_has_not_installed_JusAuto_state_unknown_description_format, "Erin"),
                Screen.message());
        Screen.press(main.getString(R.string.Invite_to_JusAuto));
        assertInviteSheet("Erin");

        // Frank has no account on the server.
        FriendItem frank = new FriendItem();
        frank.uid = "phone:+8613900000099";
        frank.name = "Frank";
        // Frank is not in the friend list, so a FriendItem is built by hand and startCall is
        // called directly, with false as its second argument.
        new CallPromptManager(main, null).startCall(frank, false);
        Screen.idle(1);
        assertEquals(main.getString(R.string.Peer_has_not_install_JusAuto_description_format, "Frank"), Screen.message());
        Screen.press(main.getString(R.string.Invite));
        assertInviteSheet("Frank");
    }
}

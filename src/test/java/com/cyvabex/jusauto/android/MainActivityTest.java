/*
 * Tests the home screen's friend panel, with friends set up through the engine helpers. Public
 * static helpers log in, add friends by number and name, set a peer online with a drive status,
 * and find a friend's row by name, so other test classes reuse them. Instance helpers open
 * MainActivity into the main field, long-press a friend to open the quick-info dialog, tap dialog
 * items and drive for a span of time. Each helper idles the main looper after acting, so the next
 * lookup sees the result.
 */
package com.cyvabex.jusauto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.serverfriend.ServerFriendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * The home screen's friend panel, its quick-info dialog, video calls and the rate prompt. Each test
 * logs in its own user, as the app's static state outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by openHome; every helper that reads it needs openHome to have run first.
     */
    private MainActivity main;

    /** Logs in and adds the friends, by number and name. */
    public static void logIn(String me, String... friends) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Users.logIn(me, "secret1");
        // Friends are given in pairs, number then name. For example ("13900000022", "Bob") adds
        // one friend, and a call with no friends adds none.
        for (int i = 0; i < friends.length; i += 2) {
            addFriend(friends[i], friends[i + 1]);
        }
    }

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.idle(1);
    }

    /** A user of the app whom this user adds as a friend, as the add-friends screens do. */
    private static void addFriend(String number, String name) {
        // Numbers come without the country code, and +86 is added here. The peer must exist as an
        // engine user before it is added as a friend.
        Engine.addUser(1, "+86" + number, "pw");
        ServerFriend friend = new ServerFriend();
        friend.setName(name);
        ServerFriendManager.addFriend("phone:+86" + number, friend, null);
        Screen.idle(1);
    }

    /** Online, and driving or not (DriveStatus 2 or 1). */
    public static void online(String number, boolean driving) {
        Engine.peerOnline("phone:+86" + number, true);
        // The drive status is published as the text "2" or "1", not as a number.
        Engine.peerSetStatus("phone:+86" + number, "DriveStatus", driving ? "2" : "1");
    }

    public static View friend(MainActivity main, String name) {
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView nameView = grid.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a tv_name are skipped. Only rows currently laid out are searched, and
            // null comes back when no row matches, which the remove test relies on.
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private void longPress(String name) {
        friend(main, name).findViewById(R.id.avatar_large).performLongClick();
        Screen.idle(1);
    }

    private static void tapInDialog(int id) {
        View view = Screen.dialog().findViewById(id);
        // Checks that the item is visible first, because performClick also fires on hidden views
        // and would let a missing option pass.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Screen.idle(1);
    }

    private String quickInfoStatus(String name) {
        longPress(name);
        String status = ((TextView) Screen.dialog().findViewById(R.id.tv_status)).getText().toString();
        // Dismisses the dialog so the next long-press finds its own dialog, not this one.
        Screen.dialog().dismiss();
        return status;
    }

    @Test
    public void friendPanelShowsServerFriendsOnlineLastSeenAndDriving() {
        logIn("13900000021", "13900000022", "Bob", "13900000023", "Carol", "13900000024", "Dave");
        online("13900000022", true);
        Engine.peerOnline("phone:+8613900000023", true);
        // Going online and then offline leaves Carol with a last-seen time instead of the online
        // status.
        Engine.peerOnline("phone:+8613900000023", false);
        online("13900000024", false);
        openHome();

        assertEquals(View.VISIBLE, friend(main, "Bob").findViewById(R.id.avatar_small).getVisibility());
        // The small avatar is visible for Bob, who is driving, and invisible for Dave, who is
        // online but not driving.
        assertEquals(View.INVISIBLE, friend(main, "Dave").findViewById(R.id.avatar_small).getVisibility());
        assertEquals(main.getString(R.string.Driving), quickInfoStatus("Bob"));
        assertEquals(main.getString(R.string.Account_status_online), quickInfoStatus("Dave"));
        // Formatting the label with an empty argument gives the text before the time, so the check
        // is independent of when Carol went offline.
        assertTrue(quickInfoStatus("Carol").startsWith(main.getString(R.string.Account_status_online_time, "")));
    }

    @Test
    public void quickInfoDialogRenamesInvitesAndRemoves() {
        logIn("13900000031", "13900000024", "Dave", "13900000025", "Erin");
        online("13900000024", false);
        openHome();

        longPress("Dave");
        tapInDialog(R.id.tv_name);
        ((EditText) Screen.dialog().findViewById(R.id.edit_text)).setText("David");
        Screen.press(main.getString(R.string.OK));
        assertEquals(main.getString(R.string.Friend_update_succeeded), ShadowToast.getTextOfLatestToast());
        assertNotNull(friend(main, "David"));

        // Erin never published a drive status, so she may not have the app: invite her.
        longPress("Erin");
        // Erin was never set online and has no drive status, and the quick-info dialog offers the
        // invite item for her.
        tapInDialog(R.id.tv_invite);
        assertEquals(main.getString(R.string.Invite) + " Erin",
                ((TextView) Screen.dialog().findViewById(R.id.title)).getText().toString());
        Screen.dialog().dismiss();

        longPress("David");
        tapInDialog(R.id.item_delete_contact);
        // Deleting from the quick-info dialog needs no confirmation; the row is gone after the
        // idle.
        assertNull(friend(main, "David"));
    }

    @Test
    public void videoCallGoesToCyvaBexOrItsInstallPrompt() {
        logIn("13900000041", "13900000024", "Dave");
        online("13900000024", false);
        openHome();

        longPress("Dave");
        tapInDialog(R.id.item_video_call);
        // With no video app installed, the tap shows an explanatory message instead of starting
        // anything.
        assertEquals(main.getString(R.string.For_driving_safety_description), Screen.message());
        Screen.dialog().dismiss();

        PackageInfo cyvaBex = new PackageInfo();
        cyvaBex.packageName = main.getString(R.string.cyvabex_package_name);
        cyvaBex.applicationInfo = new ApplicationInfo();
        cyvaBex.applicationInfo.packageName = cyvaBex.packageName;
        // Registers the package, an activity in it and an intent filter for the videocall action,
        // so the package manager resolves the action to that activity.
        shadowOf(main.getPackageManager()).installPackage(cyvaBex);
        ComponentName videoCall = new ComponentName(cyvaBex.packageName, "VideoCallActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(videoCall);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(videoCall,
                new IntentFilter("com.juphoon.cyvabex.action.videocall"));
        longPress("Dave");
        tapInDialog(R.id.item_video_call);
        Intent handed = shadowOf(main).getNextStartedActivity();
        assertEquals("com.juphoon.cyvabex.action.videocall", handed.getAction());
        // The friend's uri travels in the extra_uri extra, with the +86 prefix.
        assertEquals("phone:+8613900000024", handed.getStringExtra("extra_uri"));
    }

    /** Drives for the given time, from Start to Stop. */
    private void drive(long seconds) {
        Screen.tap(main, R.id.rl_auto);
        // The explanation dialog may or may not be up when driving starts, so OK is pressed only
        // when a dialog shows.
        if (Screen.dialog() != null) {
            Screen.press(main.getString(R.string.OK));
        }
        Screen.idle(seconds);
        Screen.tap(main, R.id.rl_auto);
    }

    @Test
    public void ratePromptAfterAMinuteOfDrivingOncePerVersion() {
        logIn("13900000051");
        openHome();
        // A 30-second drive brings no prompt, and the 61-second drive below does, so the threshold
        // lies between these two lengths.
        drive(30);
        assertNull(Screen.dialog());
        drive(61);
        assertEquals(main.getString(R.string.Enjoying_app_label, AccountManager.getAppLabel()),
                ((TextView) Screen.dialog().findViewById(R.id.alertTitle)).getText().toString());
        Screen.pick(2);
        // After a choice is picked, another 61-second drive brings no prompt, so the prompt shows
        // only once in this run.
        drive(61);
        assertNull(Screen.dialog());
    }
}

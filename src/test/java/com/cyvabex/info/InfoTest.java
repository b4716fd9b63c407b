/*
 * Drives the info page end to end under Robolectric. One test reaches a phone contact's page from
 * its missed call in the call log, reusing CallLogTest's helpers, and checks each way the page
 * leaves the app through the intents it starts. The other test opens a friend's page by uid after
 * MainActivityTest.logIn has added that friend. Shared helpers pick toolbar menu items, read the
 * toolbar title and count blocked rows in Realm. Each action is followed by idling the main
 * looper, so its effects are in place before the assertions run.
 */
package com.cyvabex.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.calllog.CallLogTest;
import com.cyvabex.data.RealmBlockFriend;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.jusauto.android.MainActivityTest;
import com.cyvabex.serverfriend.ServerFriendTest;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.phone.ContactsProvider;
import standin.phone.Screen;

/**
 * The contact info page, for a phone contact reached from its calls in the call log and for a
 * friend. The app starts call screens from the Application of the first test of a process only,
 * which is why the tests run by name and the one that calls sorts first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InfoTest {

    /**
     * Idles first, so the work a click posts has already started its activity. The shadow hands
     * out started intents in order and returns null once none are left.
     */
    private static Intent next() {
        Screen.idle(1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the item of the info page's menu. */
    public static void menu(Activity info, int item) {
        ((Toolbar) info.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // Menu actions post work or show dialogs, so idling lets the caller check the result at
        // once.
        Screen.idle(1);
    }

    /**
     * Counts only rows with isBlock set to true, so an entry that stays in Realm after unblocking
     * counts as 0.
     */
    private static int blocked() {
        return RealmManager.getRealm().where(RealmBlockFriend.class).equalTo("isBlock", true).findAll().size();
    }

    private static String title(Activity info) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(((Toolbar) info.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void contactsInfoFromItsCallsCallsTextsShowsTheContactAndInvites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsProvider.install();
        // The contact is stored with spaces and without a country code, yet the title check below
        // shows that it still matches the caller +8613800138701.
        long contact = ContactsProvider.add("Zoe Ng", "138 0013 8701");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        CallLogTest.missedCalls("13800138700", "+8613800138701");
        RecyclerView list = CallLogTest.openCallLog();
        // names() measures and lays out the list. Without that, the RecyclerView has no children
        // and getChildAt(0) would return null.
        CallLogTest.names(list); // lays the rows out
        list.getChildAt(0).findViewById(R.id.call_log_info).performClick();
        Activity info = Screen.next(InfoActivity.class);
        assertEquals("Zoe Ng", title(info));
        View phone = info.findViewById(R.id.phone_entry_card_view).findViewById(R.id.entry_card_view_item);
        assertEquals("Mobile", ((TextView) phone.findViewById(R.id.text_secondary)).getText().toString());

        info.findViewById(R.id.voice_button).performClick();
        Intent call = next();
        assertEquals("phone:+8613800138701", call.getStringExtra("uri"));
        assertFalse(call.getBooleanExtra("video", true));
        info.findViewById(R.id.video_button).performClick();
        assertTrue(next().getBooleanExtra("video", false));
        info.findViewById(R.id.call_log_entry_card_view).findViewById(R.id.log_entry_card_item).performClick();
        assertEquals("phone:+8613800138701", next().getStringExtra("uri"));

        phone.performClick();
        Screen.press("OK");
        // Tapping the phone entry and confirming hands the number to the dialer as a tel: URI, not
        // as an in-app call.
        assertEquals("tel:+8613800138701", next().getDataString());
        menu(info, R.id.action_sms);
        assertEquals("smsto:+8613800138701", next().getDataString());
        menu(info, R.id.action_contact_more);
        // "More" opens the system contact by the id that ContactsProvider.add returned.
        assertEquals("content://com.android.contacts/contacts/" + contact, next().getDataString());

        menu(info, R.id.action_add_to_blacklist);
        Screen.press("OK");
        assertEquals(1, blocked());
        menu(info, R.id.action_remove_from_blacklist);
        // Removing from the blacklist needs no confirmation, unlike adding, so no press follows
        // here.
        assertEquals(0, blocked());

        menu(info, R.id.action_add);
        TextView invite = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("Invite Zoe Ng", invite.getText().toString());
        ServerFriend friend = RealmManager.getRealm().where(ServerFriend.class).equalTo("name", "Zoe Ng").findFirst();
        // Inviting also stores a ServerFriend under the contact's name, with status "uploaded".
        assertEquals("uploaded", friend.getStatus());
    }

    @Test
    public void friendsInfoRenamesAndRemovesTheFriend() {
        MainActivityTest.logIn("13800138710", "13800138711", "Bob");
        ServerFriend friend = ServerFriendTest.find("+8613800138711");
        // The page is opened directly by uid, because no list leads to it in this test.
        InfoActivity.startWithUid(RuntimeEnvironment.getApplication(), friend.getUid());
        Activity info = Screen.next(InfoActivity.class);
        assertEquals("Bob", title(info));

        menu(info, R.id.action_edit_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Bobby");
        Screen.press("OK");
        assertEquals("Bobby", title(info));
        // The Realm object read earlier shows the new name, so the rename is saved and not only
        // displayed.
        assertEquals("Bobby", friend.getName());
        assertEquals("uploaded", friend.getStatus());

        menu(info, R.id.action_remove_friend);
        Screen.press("Remove");
        // After removal, the friend's Realm row still exists but no longer has the key, and its
        // status stays "uploaded".
        assertFalse(friend.hasKey("JusAuto"));
        assertEquals("uploaded", friend.getStatus());
    }
}

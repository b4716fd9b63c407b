/*
 * Tests the add-friends hub's four ways of finding friends, each opened from the hub. Each test
 * logs in, registers peer accounts with Engine, and opens one screen through hubItem. It then
 * drives that screen's views and checks the rows with row and action. When a friend is added,
 * ServerFriendTest.find must return that friend's record with status "uploaded". The Facebook test
 * passes its friend list through a JVM-wide system property and clears it in a finally block.
 */
package com.cyvabex.jusauto.android.addfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.jusauto.android.FindCyvaBexContactActivity;
import com.cyvabex.serverfriend.ServerFriendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.engine.Engine;
import standin.phone.ContactsProvider;
import standin.phone.Screen;
import standin.phone.Users;

/** The add-friends hub and the four ways it offers to find friends, each opened from the hub. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

    /** Opens the hub as the home screen's add-friend button does and taps one of its items. */
    private static <T extends Activity> T hubItem(int id, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the hub through create, start and resume, so its items exist before the
        // tap. The hub is built with the "scenario" extra set to 2.
        Screen.tap(Robolectric.buildActivity(AddFriendsActivity.class,
                new Intent(app, AddFriendsActivity.class).putExtra("scenario", 2)).setup().get(), id);
        // Returns the screen the tap opened as the caller's type, so each test can look up views
        // on it directly.
        return Screen.next(type);
    }

    /** The laid-out row of the list that shows the given name, or null. */
    static View row(RecyclerView list, String name) {
        // RecyclerView makes child views only during layout, so it is measured and laid out at a
        // fixed 480 by 2000 size first. Rows that fall below 2000 pixels are never laid out and so
        // are never found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Only laid-out children are scanned. A child without a text_primary view is skipped, not
        // treated as an error.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(AppResourceIds.id.text_primary);
            // contentEquals compares the name with the CharSequence directly, so styled text needs
            // no toString.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // Null serves both Screen.waitFor, as "not loaded yet", and assertNull, as "filtered out".
        return null;
    }

    /** The row's button text, or "added" once the row shows the friend as added. */
    private static String action(View row) {
        // Any visibility other than VISIBLE, either INVISIBLE or GONE, counts as added, because
        // the row hides its button once the friend is added.
        return row.findViewById(AppResourceIds.id.button).getVisibility() != View.VISIBLE ? "added"
                : ((TextView) row.findViewById(AppResourceIds.id.button_text)).getText().toString();
    }

    @Test
    public void searchPhoneAddsAppUserAndInvitesUnknownNumber() throws Exception {
        Users.logIn("13800138100", "secret1");
        Engine.addUser(1, "+8613800138101", "pw");
        // Sets a DriveStatus on the peer before the search, so the search finds a peer that has
        // published a status.
        Engine.peerSetStatus("phone:+8613800138101", "DriveStatus", "1");
        Activity search = hubItem(AppResourceIds.id.item_add_friends_by_search, SearchPhoneActivity.class);
        EditText number = search.findViewById(AppResourceIds.id.search_view);

        // The number is typed with spaces and no country code. The lookup still reaches the
        // account, because the friend is later found under "+8613800138101".
        number.setText("138 0013 8101");
        // Runs the main looper for two seconds, long enough for the search to run and its answer
        // to be posted back to the screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Add", ((TextView) search.findViewById(AppResourceIds.id.button_text)).getText().toString());
        // Add opens a dialog for the friend's name. "Bob" typed there and confirmed with OK
        // becomes the row's primary text and uploads the friend.
        Screen.tap(search, AppResourceIds.id.button);
        ((EditText) Screen.dialog().findViewById(AppResourceIds.id.edit_text)).setText("Bob");
        Screen.press("OK");
        assertEquals("uploaded", ServerFriendTest.find("+8613800138101").getStatus());
        assertEquals("Bob", ((TextView) search.findViewById(AppResourceIds.id.text_primary)).getText().toString());

        // No account is registered with this number, so the screen offers an invite instead of
        // Add.
        number.setText("13800138109");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.cyvabex.R.id.title);
        // The invite dialog's title ends with the number in its "+86" form, which shows that the
        // typed number was normalized before use.
        assertTrue(title.getText().toString().endsWith("+8613800138109"));
    }

    @Test
    public void searchPhoneHeedsOnlyTheLatestNumberAndNothingAfterBack() {
        Users.logIn("13800138150", "secret1");
        Engine.addUser(1, "+8613800138151", "pw");
        Engine.peerSetStatus("phone:+8613800138151", "DriveStatus", "1");
        Engine.addUser(1, "+8613800138152", "pw");
        Engine.peerSetStatus("phone:+8613800138152", "DriveStatus", "1");
        Activity search = hubItem(AppResourceIds.id.item_add_friends_by_search, SearchPhoneActivity.class);
        EditText number = search.findViewById(AppResourceIds.id.search_view);

        // The first number's answers come after the second number is typed: they leave the second
        // search alone, which offers no invite on its way to Add.
        number.setText("13800138151");
        // The second number replaces the first before the looper runs, so both searches are still
        // pending together.
        number.setText("13800138152");
        View invite = search.findViewById(AppResourceIds.id.item_invite_friend);
        // Runs queued main-thread tasks one at a time and checks before each one that the invite
        // item is not visible. A late answer for the first number that briefly showed the invite
        // would fail here.
        for (ShadowLooper looper = shadowOf(Looper.getMainLooper()); !looper.isIdle(); looper.runOneTask()) {
            assertNotEquals(View.VISIBLE, invite.getVisibility());
        }
        assertEquals("Add", ((TextView) search.findViewById(AppResourceIds.id.button_text)).getText().toString());

        // Back while a search is under way (on a phone it ends in the screen's finish): the
        // answers that come after it are dropped.
        number.setText("13800138151");
        // Finishing while the search for the first number is still pending mirrors a press of
        // Back.
        search.finish();
        // The test has no assertion after this step: it passes as long as the answers that arrive
        // after finish throw nothing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void findContactsAddsAppUsersInvitesOthersAndSearchesPinyin() throws Exception {
        Users.logIn("13800138200", "secret1");
        Engine.addUser(1, "+8613800138201", "pw");
        Engine.addUser(1, "+8613800138203", "pw");
        ContactsProvider.install();
        // The three contacts store their numbers in different formats: with spaces, bare, and with
        // "+86" and dashes. The first and third match registered accounts and show Add; "Li Si"
        // has no account and shows Invite.
        ContactsProvider.add("\u5f20\u4e09", "138 0013 8201");
        ContactsProvider.add("Li Si", "13800138202");
        ContactsProvider.add("\u738b\u4e94", "+86 138-0013-8203");
        Activity contacts = hubItem(AppResourceIds.id.item_add_friends_by_contacts, FindContactsActivity.class);
        // The user allows the app to read the contacts when it asks.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application first. The test then calls
        // onRequestPermissionsResult itself, because no system dialog answers the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        RecyclerView list = contacts.findViewById(AppResourceIds.id.recycler_view);
        // Waits until the "Li Si" row is laid out before checking the rows.
        Screen.waitFor(() -> row(list, "Li Si") != null);
        assertEquals("Add", action(row(list, "\u5f20\u4e09")));
        assertEquals("Invite", action(row(list, "Li Si")));

        row(list, "\u5f20\u4e09").findViewById(AppResourceIds.id.button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("added", action(row(list, "\u5f20\u4e09")));
        assertEquals("uploaded", ServerFriendTest.find("+8613800138201").getStatus());

        Menu menu = ((Toolbar) contacts.findViewById(AppResourceIds.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(AppResourceIds.id.search).getActionView();
        // Passing false sets the query without submitting it. The query "zs" keeps the first
        // contact's row, still shown as added, and removes "Li Si".
        search.setQuery("zs", false);
        assertNull(row(list, "Li Si"));
        assertEquals("added", action(row(list, "\u5f20\u4e09")));
        // An empty query brings back the full list, which the "Add all" step below needs in order
        // to reach the third contact.
        search.setQuery("", false);

        // "Add all" shows while a contact can still be added; it adds the rest at once.
        assertTrue(menu.findItem(AppResourceIds.id.add_all).isVisible());
        // The third contact is the only one still addable; "Add all" asks for confirmation, and OK
        // adds it and uploads its record.
        menu.performIdentifierAction(AppResourceIds.id.add_all, 0);
        Screen.press("OK");
        assertEquals("added", action(row(list, "\u738b\u4e94")));
        assertEquals("uploaded", ServerFriendTest.find("+8613800138203").getStatus());
    }

    @Test
    public void findFacebookFriendsBindsAddsAndRefreshes() throws Exception {
        Users.logIn("13800138300", "secret1");
        // The account id "2002" equals Bob Tan's id in the identity JSON, so Bob gets Add, while
        // Cy Wu ("2003") has no account and gets Invite.
        Engine.addUser(5, "2002", "pw");
        // The friends array is left open so that both identities can append their own closing:
        // "]}" for the first load, and one more friend and "]}" for the refresh.
        String me = "{\"id\":\"2001\",\"name\":\"Ann Lee\",\"age_range\":{\"min\":21},\"friends\":"
                + "[{\"id\":\"2002\",\"name\":\"Bob Tan\"},{\"id\":\"2003\",\"name\":\"Cy Wu\"}";
        System.setProperty("facebook.identity", me + "]}");
        try {
            Activity facebook = hubItem(AppResourceIds.id.item_add_friends_by_facebook, FindFacebookFriendsActivity.class);
            RecyclerView list = facebook.findViewById(AppResourceIds.id.recycler_view);
            Screen.waitFor(() -> row(list, "Cy Wu") != null);
            assertEquals("Add", action(row(list, "Bob Tan")));
            assertEquals("Invite", action(row(list, "Cy Wu")));
            row(list, "Bob Tan").findViewById(AppResourceIds.id.button).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals("added", action(row(list, "Bob Tan")));
            assertEquals("uploaded", ServerFriendTest.find("2002").getStatus());

            System.setProperty("facebook.identity", me + ",{\"id\":\"2004\",\"name\":\"Di Xu\"}]}");
            ((SwipeRefreshLayout.OnRefreshListener) facebook).onRefresh();
            Screen.waitFor(() -> row(list, "Di Xu") != null);
        } finally {
            // System properties last for the whole JVM, so the identity is cleared even when an
            // assertion fails.
            System.clearProperty("facebook.identity");
        }
    }

    @Test
    public void cyvaBexFriendListAddsServerFriend() throws Exception {
        Users.logIn("13800138400", "secret1");
        // Carol exists only as a server friend. Her row is checked straight after the screen
        // opens, with no wait.
        ServerFriendTest.companionFriend("Carol", "+8613800138401");
        Activity friends = hubItem(AppResourceIds.id.item_add_friends_by_cyvabex, FindCyvaBexContactActivity.class);
        RecyclerView list = friends.findViewById(AppResourceIds.id.recycler_view);
        assertEquals("Add", action(row(list, "Carol")));
        row(list, "Carol").findViewById(AppResourceIds.id.button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("added", action(row(list, "Carol")));
        assertEquals("uploaded", ServerFriendTest.find("+8613800138401").getStatus());
    }
}

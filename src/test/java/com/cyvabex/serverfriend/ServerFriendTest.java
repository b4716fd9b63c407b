/*
 * Drives friend sync with the server through ServerFriendManager, ServerFriendStorage and
 * UidManager, then reads results back from Realm by phone number. Each stored ServerFriend carries
 * a status string: "adding", "uploaded", or one of "add_failed", "update_failed" and
 * "remove_failed". The tests assert on that status together with the labels the shared callback
 * records. The helpers build unmanaged friends, add relations the way the companion app would,
 * switch the phone's connectivity and open the home screen. After each asynchronous call,
 * Screen.idle runs before any stored value is read.
 */
package com.cyvabex.serverfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvabex.cloud.lemon.MtcGroup;
import com.cyvabex.data.AccountInfo;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.jusauto.android.MainActivity;

import io.realm.Realm;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * Friends kept on the server: each change is sent, failed ones are sent again at the next log-in.
 * The app hears the phone's network broadcasts only in the first test of a process, which is why
 * the tests run by name and the one that goes offline sorts first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerFriendTest {

    /**
     * Labels arrive in the order the callbacks fire, and each callback appends exactly one label,
     * so a test can compare against the full expected sequence.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Maps each FriendCallback method to a short label; the two failure labels also carry the
     * reason passed in, so an unexpected failure shows up in the sequence assertion.
     */
    private final ServerFriendManager.FriendCallback callback = new ServerFriendManager.FriendCallback() {
        @Override
        public void onFriendSaved(ServerFriend friend) {
            outcomes.add("saved");
        }

        @Override
        public void onAddFailed(int reason) {
            outcomes.add("add failed " + reasonName(reason));
        }

        @Override
        public void onSuccess() {
            outcomes.add("updated");
        }

        @Override
        public void onUpdateFailed(int reason) {
            outcomes.add("update failed " + reasonName(reason));
        }

        @Override
        public void onRemoved() {
            outcomes.add("removed");
        }

        @Override
        public void onRemoveFailed() {
            outcomes.add("remove failed");
        }
    };

    /** The friend stored with the phone number, or null. */
    public static ServerFriend find(String phone) {
        // Matches on the nested accountInfos.accountId field, so callers pass the bare number such
        // as "+8613800138511", not a "phone:" URI. findFirst gives null when no row matches, which
        // is how removals are checked.
        return RealmManager.getRealm().where(ServerFriend.class)
                .equalTo("accountInfos.accountId", phone).findFirst();
    }

    /**
     * The friend is unmanaged and has one account of type "phone"; that account id is what find
     * matches on after the friend is stored.
     */
    private static ServerFriend named(String name, String uid, String phone) {
        ServerFriend friend = new ServerFriend();
        friend.setName(name);
        friend.setUid(uid);
        AccountInfo account = new AccountInfo();
        account.setAccountType("phone");
        account.setAccountId(phone);
        friend.getAccounts().add(account);
        return friend;
    }

    /** The companion app, logged in with the same account, keeps a friend on the server. */
    public static String companionFriend(String name, String phone) {
        // The uid returned for the new user becomes the relation id, and callers later use it for
        // removeFriend.
        String uid = Engine.addUser(1, phone, "pw");
        // The relation is added directly on the group API, not through ServerFriendManager, so the
        // app only sees it after refresh() or a home-screen load. The last argument is JSON whose
        // Accounts value is itself a JSON string, hence the double escaping around the "phone"
        // key.
        MtcGroup.Mtc_GroupAddRelation(0, null, 1, uid, name,
                "{\"Category\":\"{}\",\"Accounts\":\"{\\\"phone\\\":\\\"" + phone + "\\\"}\"}");
        return uid;
    }

    /**
     * Passing null leaves the phone with no active network. Passing a connected NetworkInfo brings
     * it back.
     */
    private static void network(NetworkInfo network) {
        Application app = RuntimeEnvironment.getApplication();
        // The app takes the first broadcast it hears for the phone's standing state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // Only this second broadcast carries the new active network. Screen.idle then lets the app
        // react before the caller continues.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.idle(4);
    }

    /** The app shows the home screen after a log-in; it loads the account's data then. */
    private static void home() {
        // setup() runs the activity through create, start and resume, which is what triggers the
        // account's data load.
        Robolectric.buildActivity(MainActivity.class).setup();
        Screen.idle(1);
    }

    @Test
    public void changesMadeOfflineAreSentAtTheNextLogIn() {
        Users.logIn("13800138510", "secret1");
        Engine.addUser(1, "+8613800138511", "pw");
        ServerFriend bob = new ServerFriend();
        bob.setName("Bob");
        // A null callback means only the stored status shows the outcome of this add.
        ServerFriendManager.addFriend("phone:+8613800138511", bob, null);
        String carol = companionFriend("Carol", "+8613800138512");
        home();
        assertEquals("uploaded", find("+8613800138512").getStatus());

        // From here each of the three changes fails, and its failure is stored as a status instead
        // of being dropped, as the next three assertions show.
        network(null);
        ServerFriendManager.updateFriendInfo(find("+8613800138511"), "Bobby", false, null);
        ServerFriendManager.removeFriend(carol, null);
        ServerFriendManager.addFriends(Collections.singletonList(
                named("Dan", Engine.addUser(1, "+8613800138513", "pw"), "+8613800138513")));
        assertEquals("update_failed", find("+8613800138511").getStatus());
        assertEquals("remove_failed", find("+8613800138512").getStatus());
        assertEquals("add_failed", find("+8613800138513").getStatus());

        // The network comes back while logged out, so the stored failures can only go out after
        // the log-in that follows.
        Users.logOut();
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Users.logIn("13800138510", "secret1");
        home();
        assertEquals("uploaded", find("+8613800138511").getStatus());
        assertEquals("Bobby", find("+8613800138511").getName());
        // A retried removal deletes the row, so find returns null rather than an "uploaded"
        // friend.
        assertNull(find("+8613800138512"));
        assertEquals("uploaded", find("+8613800138513").getStatus());
    }

    @Test
    public void serverFollowsAddRenameRemoveAndBatchAdd() {
        Users.logIn("13800138500", "secret1");
        Engine.addUser(1, "+8613800138501", "pw");
        ServerFriend bob = new ServerFriend();
        bob.setName("Bob");
        ServerFriendManager.addFriend("phone:+8613800138501", bob, callback);
        Screen.idle(1);
        ServerFriend stored = find("+8613800138501");
        assertEquals("uploaded", stored.getStatus());
        // The "JusAuto" key marks a friend added from this app.
        assertTrue(stored.hasKey("JusAuto"));

        ServerFriendManager.updateFriendInfo(stored, "Bobby", false, callback);
        Screen.idle(1);
        assertEquals("Bobby", find("+8613800138501").getName());
        // The sort key is the new name in lower case: "Bobby" gives "bobby".
        assertEquals("bobby", find("+8613800138501").getSortKey());

        // Removing a friend added here keeps the relation for the companion app, without the flag.
        ServerFriendManager.removeFriend(stored.getUid(), callback);
        Screen.idle(1);
        assertFalse(find("+8613800138501").hasKey("JusAuto"));
        assertEquals("uploaded", find("+8613800138501").getStatus());

        // A friend that only the companion app added is removed from the server.
        String carol = companionFriend("Carol", "+8613800138502");
        // refresh() pulls the companion's relation into Realm, so removeFriend can find it by uid.
        ServerFriendManager.refresh();
        Screen.idle(1);
        ServerFriendManager.removeFriend(carol, callback);
        Screen.idle(1);
        assertNull(find("+8613800138502"));

        // The batch add takes no callback, so it adds nothing to outcomes.
        ServerFriendManager.addFriends(new ArrayList<>(Arrays.asList(
                named("Dan", Engine.addUser(1, "+8613800138503", "pw"), "+8613800138503"),
                named("Eve", Engine.addUser(1, "+8613800138504", "pw"), "+8613800138504"))));
        Screen.idle(1);
        assertEquals("uploaded", find("+8613800138503").getStatus());
        assertEquals("uploaded", find("+8613800138504").getStatus());
        // Traced in order: addFriend fires onFriendSaved ("saved"), and the rename fires onSuccess
        // ("updated"). Removing the locally added friend only clears its flag, so it also reports
        // onSuccess ("updated"). Removing the companion-only friend fires onRemoved ("removed").
        assertEquals(Arrays.asList("saved", "updated", "updated", "removed"), outcomes);
    }

    @Test
    public void storageKeepsFailedFriendsForRetryAndSyncTimeMovingForward() {
        Users.logIn("13800138520", "secret1");
        Realm realm = RealmManager.getRealm();
        // With no failed rows, getFailedFriends gives null rather than an empty map.
        assertNull(ServerFriendStorage.getFailedFriends(realm));
        ServerFriend added = ServerFriendStorage.addFriend(realm, named("Dan", "u-dan", "+8613800138521"));
        assertEquals("adding", added.getStatus());
        // addFriend returns the Realm-managed copy, which is a proxy subclass, so its class
        // differs from ServerFriend.
        assertTrue(added.getClass() != ServerFriend.class);
        ServerFriendStorage.markAddFailed(realm, added);
        ServerFriend other = ServerFriendStorage.addFriend(realm, named("Eve", "u-eve", "+8613800138522"));
        ServerFriendStorage.markUpdateFailed(realm, other);
        // Failed friends are grouped in a map keyed by status string. Each value is a list, and
        // statuses with no rows have no key.
        assertEquals(Arrays.asList("add_failed", "update_failed"), Arrays.asList(
                ServerFriendStorage.getFailedFriends(realm).get("add_failed").get(0).getStatus(),
                ServerFriendStorage.getFailedFriends(realm).get("update_failed").get(0).getStatus()));
        assertFalse(ServerFriendStorage.getFailedFriends(realm).containsKey("remove_failed"));

        // The sync entry keeps the larger timestamp: 500 stays after a later 300, so sync time
        // never moves back. Both friends are now uploaded, so no failures remain.
        ServerFriendStorage.markUploaded(realm, added, 500);
        ServerFriendStorage.markUploaded(realm, other, 300);
        assertEquals(500, realm.where(com.cyvabex.data.RealmSyncEntry.class).findFirst().getTimestamp());
        assertNull(ServerFriendStorage.getFailedFriends(realm));

        // The count lives in the friend's category JSON under "MissedCount": two increments give 1
        // then 2, and a reset gives 0.
        assertEquals(1, ServerFriendStorage.incrementMissedCount(realm, other).getCategoryObject().optInt("MissedCount"));
        assertEquals(2, ServerFriendStorage.incrementMissedCount(realm, other).getCategoryObject().optInt("MissedCount"));
        assertEquals(0, ServerFriendStorage.resetMissedCount(realm, other).getCategoryObject().optInt("MissedCount"));
        // enableJusAuto returns the friend when it sets the flag and null when the flag is already
        // set.
        assertEquals(other, ServerFriendStorage.enableJusAuto(realm, other));
        assertNull(ServerFriendStorage.enableJusAuto(realm, other));
    }

    @Test
    public void uidLookupReportsFoundAndMissingUsers() {
        Users.logIn("13800138530", "secret1");
        String uid = Engine.addUser(1, "+8613800138531", "pw");
        final List<String> results = new ArrayList<>();
        UidManager.UidListener listener = new UidManager.UidListener() {
            @Override
            public void onFindFailed(int code, java.util.Map<String, String> found) {
                results.add(code + " " + found);
            }

            @Override
            public void onFindSucceeded(java.util.Map<String, String> found) {
                results.add("ok " + found);
            }
        };
        // Traced against the expected list: a null input reports code 1 with no map, and a bare
        // number without a scheme reports code 2. A "phone:" URI succeeds with a map from URI to
        // uid.
        UidManager.findUid(null, listener);
        UidManager.findUid("+8613800138531", listener);
        UidManager.findUid("phone:+8613800138531", listener);
        // Lets the lookup reply arrive before the batch call.
        Screen.idle(1);
        // The identity Stringifier turns each item into the URI looked up. One of the two users
        // does not exist, so the batch reports code 3 and still passes the map of the uid it
        // found.
        UidManager.findUids(Arrays.asList("phone:+8613800138531", "phone:+8613800138539"),
                new Stringifier<String>() {
                    @Override
                    public String convert(String uri) {
                        return uri;
                    }
                }, listener);
        Screen.idle(1);
        assertEquals(Arrays.asList("1 null", "2 null", "ok {phone:+8613800138531=" + uid + "}",
                "3 {phone:+8613800138531=" + uid + "}"), results);
    }
}

package com.cyvabex.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmManager;
import com.cyvabex.info.InfoActivity;
import com.cyvabex.info.InfoTest;
import com.cyvabex.settings.BlacklistActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * The call log, opened from Settings: calls as they are recorded, grouped, and what a row offers.
 * The app starts call screens from the Application of the first test of a process only, which is
 * why the tests run by name and the one that calls back sorts first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallLogTest {

    /** Lets the call log's own thread and then the main looper finish their work. */
    public static void settle() {
        Screen.idle(1);
        shadowOf(CallLogManager.getInstance().handler.getLooper()).idle();
        Screen.idle(1);
    }

    /** The user logs out, the peers call, the user logs in again and finds the missed calls. */
    public static void missedCalls(String user, String... peers) {
        Users.logIn(user, "secret1");
        Users.logOut();
        for (String peer : peers) {
            Engine.addUser(1, peer, "pw");
            Engine.peerCall("phone:" + peer, false);
        }
        Users.logIn(user, "secret1");
        settle();
    }

    /** The names the list's rows show, top first. */
    public static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.call_log_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    public static RecyclerView openCallLog() {
        Activity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        Screen.idle(1);
        return log.findViewById(R.id.recycler_view);
    }

    private static Intent nextCall() {
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cyvabex.jusauto.android.call.CallActivity", call.getComponent().getClassName());
        return call;
    }

    @Test
    public void callsAreGroupedCalledBackAndDeleted() {
        missedCalls("13800138600", "+8613800138601", "+8613800138601", "+8613800138602");
        RecyclerView list = openCallLog();
        assertEquals(Arrays.asList("+8613800138602", "+8613800138601 (2)"), names(list));

        list.getChildAt(1).performClick();
        assertEquals("phone:+8613800138601", nextCall().getStringExtra("uri"));
        list.getChildAt(0).findViewById(R.id.call_log_item_type).performClick();
        ListView choices = Screen.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Screen.idle(1);
        Intent video = nextCall();
        assertEquals("phone:+8613800138602", video.getStringExtra("uri"));
        assertTrue(video.getBooleanExtra("video", false));

        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        ((Activity) list.getContext()).getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        Screen.press("Delete");
        assertEquals(Arrays.asList(), names(list));
        assertEquals(0, RealmManager.getRealm().where(CallLog.class).findAll().size());
    }

    /** A peer blocked from the info page is hidden from the log until unblocked in the blacklist. */
    @Test
    public void peerBlockedFromInfoHasItsCallsHiddenUntilUnblocked() {
        missedCalls("13800138610", "+8613800138611", "+8613800138612");
        RecyclerView list = openCallLog();
        list.getChildAt(1).findViewById(R.id.call_log_info).performClick();
        Activity info = Screen.next(InfoActivity.class);
        InfoTest.menu(info, R.id.action_add_to_blacklist);
        Screen.press("OK");
        assertEquals(Arrays.asList("+8613800138612"), names(list));

        RecyclerView blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get()
                .findViewById(R.id.blacklist_recyclerview);
        blacklist.measure(0, 0);
        blacklist.layout(0, 0, 480, 800);
        assertEquals(1, blacklist.getChildCount());
        TextView blocked = blacklist.getChildAt(0).findViewById(R.id.blacklist_name);
        assertEquals("+8613800138611", blocked.getText().toString());
        blacklist.getChildAt(0).performClick();
        Screen.press("OK");
        assertEquals(Arrays.asList("+8613800138612", "+8613800138611"), names(list));
        blacklist.layout(0, 0, 480, 800);
        assertEquals(0, blacklist.getChildCount());
    }

    /** Only adjacent calls of one peer that ended alike share a group. */
    @Test
    public void groupsJoinAdjacentCallsOfOnePeerAndOutcome() {
        missedCalls("13800138620", "+8613800138621", "+8613800138622", "+8613800138621");
        int call = Engine.peerCall("phone:+8613800138621", false);
        Screen.idle(1);
        MtcCall.Mtc_CallAnswer(call, 0, true, false);
        Screen.idle(1);
        MtcCall.Mtc_CallTerm(call, 0, "");
        settle();
        assertEquals(Arrays.asList("+8613800138621", "+8613800138621", "+8613800138622", "+8613800138621"),
                names(openCallLog()));
    }

    /** A call missed while the phone is locked stays unread until the user calls that peer. */
    @Test
    public void missedCallWhileLockedStaysUnreadUntilCalledBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        missedCalls("13800138630", "+8613800138631");
        assertFalse(RealmManager.getRealm().where(CallLog.class).findFirst().isRead());

        MtcCall.Mtc_Call("phone:+8613800138631", 0, true, false);
        settle();
        assertEquals(0, RealmManager.getRealm().where(CallLog.class).equalTo("read", false).findAll().size());
    }
}

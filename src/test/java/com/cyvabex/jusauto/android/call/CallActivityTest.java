package com.cyvabex.jusauto.android.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.calllog.CallLogTest;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.sdk.CallManager;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

/**
 * The call screen as the app opens it, with the engine stand-in's peer on the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private static final String FRIEND = "phone:+8613800138102";

    /**
     * A voice call to a friend, answered by the friend and ended with the end button; then the
     * friend calls back: the phone rings and the call is answered with the slider and ended. Each
     * call leaves its entry in the call log. One test, as the app's static state outlives a test
     * and a second log-in would find the engine already started.
     */
    @Test
    public void callToFriendAndCallFromFriend() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Users.logIn("13800138101", "1234");
        final ServerFriend bob = new ServerFriend();
        bob.setUid(Engine.addUser(1, "+8613800138102", "1234"));
        bob.setCategory("JusAuto");
        RealmManager.getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(bob);
            }
        });

        CallManager.startCallActivity(app, FRIEND, "Bob", false, "main_friend_item");
        ActivityController<CallActivity> screen = openCallScreen();
        CallActivity activity = screen.get();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.call_name)).getText().toString());
        assertEquals(5, activity.callState);
        // The stand-in's peer picks up after a second.
        Screen.idle(1);
        assertEquals(7, activity.callState);
        endCall(screen);
        assertLogged(false);

        screen = ring(FRIEND);
        activity = screen.get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        View slider = activity.findViewById(R.id.call_answer_view);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slide(activity, R.id.call_answer, 1);
        assertEquals(7, activity.callState);
        assertFalse(shadowOf(vibrator).isVibrating());
        endCall(screen);
        assertLogged(true);
    }

    /** Opens the call screen the app started last. */
    static ActivityController<CallActivity> openCallScreen() {
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Screen.idle(0);
        return screen;
    }

    /** The caller calls on the engine stand-in; the call screen the app starts opens. */
    static ActivityController<CallActivity> ring(String caller) {
        Engine.peerCall(caller, false);
        Screen.idle(0);
        return openCallScreen();
    }

    /** Drags the slider's button of the id across, right (1) or left (-1). */
    static void slide(CallActivity activity, int id, int direction) {
        View slider = activity.findViewById(R.id.call_answer_view);
        View button = slider.findViewById(id);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, direction * slider.getWidth(), 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, direction * slider.getWidth(), 0, 0));
        Screen.idle(0);
    }

    /** Ends the call with the end button; the screen closes. */
    private static void endCall(ActivityController<CallActivity> screen) {
        screen.get().findViewById(R.id.call_button_end).performClick();
        Screen.idle(0);
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    /** The call log holds the call with the friend, once the call log's thread has written it. */
    private static void assertLogged(boolean incoming) {
        CallLogTest.settle();
        assertNotNull(RealmManager.getRealm().where(CallLog.class).equalTo("accountId", "+8613800138102")
                .equalTo("incoming", incoming).findFirst());
    }
}

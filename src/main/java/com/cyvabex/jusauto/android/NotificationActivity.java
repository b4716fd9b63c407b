/*
 * A short-lived activity that driving-mode notifications open. It starts MainActivity in a new
 * task when nothing else is in the task, posts a close event when launched with the stop action,
 * and always finishes straight away.
 */
package com.cyvabex.jusauto.android;

import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.appbase.BaseActionBarActivity;

import org.greenrobot.eventbus.EventBus;

public class NotificationActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True when this activity is the only one in its task, so a tap on the notification still
        // leaves a main screen to land on.
        if (isTaskRoot()) {
            MainActivity.launchNewTask(this);
        }

        Intent intent = getIntent();
        if ("com.cyvabex.jusauto.android.ACTION_CLOSE_DRIVING_MODE".equals(intent.getAction())) {
            EventBus.getDefault().post(new DrivingModeEvents.CloseDrivingModeEvent());
        }

        finish();
    }
}

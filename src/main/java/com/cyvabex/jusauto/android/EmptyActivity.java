/*
 * Starts as a throwaway screen in its own task that turns the display on and shows over the lock
 * screen, then at once releases the application's wakeup and finishes itself. If
 * MainActivity.instanceCount shows no live main screen, it launches one in a new task on the way
 * out.
 */
package com.cyvabex.jusauto.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvabex.app.JusAutoApplication;

public class EmptyActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, EmptyActivity.class);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep this screen out of the back stack and the
        // recents list; NEW_TASK lets start be called from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window flags are set before super.onCreate, so they are already in place when the
        // window is first shown.
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ;
        window.setAttributes(params);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Finishing runs in onResume, which is only reached once the screen is in the foreground
        // with the flags above in effect.
        JusAutoApplication.releaseWakeup();
        finish();

        if (MainActivity.instanceCount <= 0) {
            MainActivity.launchNewTask(getApplicationContext());
        }
    }
}

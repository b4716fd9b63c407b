/*
 * Base for the app's main screen. It closes duplicate launches and stops on failed startup states,
 * and it sends the user to the launch activity when nobody is logged in. Otherwise it starts the
 * sticky service and listens to AccountManager. The static resumed flag, shared by all instances,
 * gates toasts and decides whether a bring-to-front happens at once or waits in DrivingState for
 * the next onResume.
 */
package com.cyvabex.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.login.LaunchActivity;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.util.DrivingState;
import com.tencent.bugly.beta.Beta;

public abstract class JMainActivity extends BaseActionBarActivity implements AccountManager.StateListener {

    /**
     * Counts live instances that started the sticky service; onDestroy decrements it only for
     * those.
     */
    public static int instanceCount = 0;

    /**
     * Static, so it reflects whichever instance was last resumed or paused.
     */
    public static boolean resumed;

    protected boolean serviceStarted;

    public static void launchNewTask(final Context context) {
        final Intent intent = new Intent(context, JApplication.instance.getMainActivityClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This extra keeps the new instance from being finished by the non-root check in onCreate.
        intent.putExtra("extra_new_instance", true);
        context.startActivity(intent);
    }

    public static void bringToFront(final Context context) {
        final Intent intent = new Intent(context, JApplication.instance.getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        serviceStarted = false;
        boolean ignoreCreate = false;
        // When this instance is not the task root, a launcher intent without extra_new_instance,
        // or any action starting with "com.facebook.", finishes it, so the existing task is
        // reused.
        if (!isTaskRoot()) {
            // Main Activity is not the root.
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(action) && !intent.hasExtra("extra_new_instance")) {
                finish();
                ignoreCreate = true;
            } else {
                if (action != null && action.startsWith("com.facebook.")) {
                    finish();
                    ignoreCreate = true;
                }
            }
        }
        if (ignoreCreate) {
            return;
        }

        boolean doCreate = true;
        // Negative states show a blocking error dialog whose OK button stops the service and
        // finishes. State 19 goes through onDrivingChanged. None of these paths register the
        // listener or start the service.
        switch (AccountManager.getState()) {
            case -4:
                showErrorDialog(getString(ResourceIds.StringRes.System_files_are_missing));
                doCreate = false;
                break;

            case -3:
                showErrorDialog(getString(ResourceIds.StringRes.Please_disconnect_with_computer));
                doCreate = false;
                break;

            case -2:
                showErrorDialog(getString(ResourceIds.StringRes.Unknown_error));
                doCreate = false;
                break;

            case -1:
                showErrorDialog(getString(ResourceIds.StringRes.The_device_is_not_supported));
                doCreate = false;
                break;

            case 19:
                onDrivingChanged();
                doCreate = false;
                break;
        }
        if (!doCreate) {
            return;
        }

        boolean okInstance = true;
        // With no logged-in user, this stops the service, stops listening and opens the launch
        // screen for request 1000; a cancelled result ends this activity through onActivityResult.
        if (AccountManager.getLoginedUser() == null) {
            stopService(new Intent(getApplicationContext(), JApplication.instance.getStickyServiceClass()));
            AccountManager.removeListener(this);
            final Intent intent = new Intent(LaunchActivity.LAUNCH_ACTION);
            intent.setPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1000);
            okInstance = false;
        }
        if (okInstance) {
            serviceStarted = true;
            startService(new Intent(getApplicationContext(), JApplication.instance.getStickyServiceClass()));
            AccountManager.addListener(this);
            // An explicit upgrade check, since JApplication turns automatic checks off.
            Beta.checkUpgrade(false, false);
            instanceCount++;
        }
    }

    @Override
    protected void onDestroy() {
        if (serviceStarted) {
            instanceCount--;
        }
        AccountManager.removeListener(this);
        // State -3 also ends the whole process once the activity is destroyed.
        if (AccountManager.getState() == -3) {
            System.exit(0);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity left, the task moves to the background instead of
        // finishing, so the activity stays alive.
        if (AndroidUtils.getTopActivityCount(JMainActivity.this) > 1) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JApplication.log("onResume");

        resumed = true;
        MomentCatcherRegistry.onEveryOpen();

        // A bring-to-front that onDrivingChanged requested while paused runs here on the next
        // resume.
        if (DrivingState.getInstance().pendingBringToFront) {
            DrivingState.getInstance().pendingBringToFront = false;
            JMainActivity.this.bringToFront(JMainActivity.this.getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED) {
            stopAndFinish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onStateChanged(int state, int error) {
        int messageId = 0;
        switch (state) {
            case 15:
            case 18:
                // Picks Not_connected unless the net type is -2, which gives Network_unavailable;
                // the toast shows only while resumed.
                if (AccountManager.getNetType() != -2) {
                    messageId = ResourceIds.StringRes.Not_connected;
                } else {
                    messageId = ResourceIds.StringRes.Network_unavailable;
                }
                break;

            case 16:
                messageId = ResourceIds.StringRes.Connected;
                break;

            case 19:
                onDrivingChanged();
                break;
        }
        if (messageId != 0 && resumed) {
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onNetworkChanged(int type) {
        if (!resumed) {
            return;
        }

        final int state = AccountManager.getState();
        // States 14 and 17 suppress the toast.
        if (state != 14 &&
                state != 17) {
            if (type == -2) {
                Toast.makeText(this,
                        ResourceIds.StringRes.Network_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records that driving was detected and brings the main activity forward now if resumed, or
     * marks it for onResume otherwise. It then sets state 1 and clears the logged-in user.
     */
    private void onDrivingChanged() {
        DrivingState.getInstance().drivingDetected = true;
        if (resumed) {
            JMainActivity.this.bringToFront(JMainActivity.this.getApplicationContext());
            DrivingState.getInstance().pendingBringToFront = false;
        } else {
            DrivingState.getInstance().pendingBringToFront = true;
        }
        AccountManager.setState(1, 0);
        AccountManager.setLoginedUser(null);
    }

    private void showErrorDialog(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopAndFinish();
                    }
                }).create();
        // Together with setCancelable(false), this means the dialog can be closed only through OK.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void stopAndFinish() {
        stopService(new Intent(getApplicationContext(), JApplication.instance.getStickyServiceClass()));
        finish();
    }

}

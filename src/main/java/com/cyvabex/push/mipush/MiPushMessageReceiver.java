/*
 * Receives the Xiaomi push callbacks. Every pass-through message and every arrived notification
 * posts the same shared runnable to `AccountManager.handler`. That runnable holds a wake lock,
 * starts the app service and clears the shown push notifications. A successful "register" command
 * result binds the current account id to the push client and passes the registration id to
 * `MiPushManager.setPushParams`.
 */
package com.cyvabex.push.mipush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.app.JusAutoApplication;
import com.cyvabex.app.JusAutoService;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.jusauto.android.EmptyActivity;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.WakeLockAcquirer;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = MiPushMessageReceiver.class.getSimpleName();
    
    /**
     * There is one static instance, so several messages in quick succession each post the same
     * runnable and it runs once per post on the handler's thread.
     */
    private static Runnable sMiPushRunnable = new Runnable() {
public final void run() { 
            WakeLockAcquirer.acquireWakeLock();
            JApplication.instance.startService(new Intent(JApplication.instance, JusAutoService.class));
            // While the call screen is active, the network check and the activity start are
            // skipped, but the service start and the notification clearing still happen.
            if (!CallManager.isCallScreenActive()) { 
                // When `updateNetType` returns true the wakeup is released; otherwise
                // `EmptyActivity` is started with the application context.
                if (AccountManager.updateNetType()) {
                    JusAutoApplication.releaseWakeup();
                } else {
                    EmptyActivity.start(JApplication.instance);
                }
            }
            
            // Runs on every pass, whether or not the call screen branch was taken.
            MiPushClient.clearNotification(JApplication.instance);       
        }
    };
    
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        log("onReceiveMessage:" + miPushMessage.toString());
        AccountManager.handler.post(sMiPushRunnable);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        log("onNotificationMessageArrived:" + miPushMessage.toString());
        AccountManager.handler.post(sMiPushRunnable);
    }
    
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandResult) {
        log("onCommandResult:" + commandResult.toString());
        
        String command = commandResult.getCommand();
        if ("register".equals(command)) {
            long resultCode = commandResult.getResultCode();
            List<String> fields = commandResult.getCommandArguments();
            // The registration id is the first command argument, or null when the result carries
            // no arguments.
            String regId = (fields != null && fields.size() > 0) ? fields.get(0) : null;
            // A nonzero result code or an empty id leaves the server push parameters unchanged.
            if (resultCode == 0 && !TextUtils.isEmpty(regId)) {
                String accountId = MtcUeDb.Mtc_UeDbGetAccountId();
                // The account binding is skipped when no account id is known, but the push
                // parameters are still sent.
                if (!TextUtils.isEmpty(accountId)) {
                    MiPushClient.setUserAccount(context, accountId, null); 
                }
                MiPushManager.setPushParams(context, regId);
            }
        }
    }
    
    private static void log(String message) {
        Logger.logInfo(TAG, message);
    }
}

/*
 * Registers the app with the Xiaomi push service and then sends the server the push settings it
 * needs to reach this device. `start` reads the app id and key from string resources once and
 * caches them in static fields. `stop` unregisters and clears them, so the next `start` reads them
 * again. `setPushParams` takes the registration id issued by the push service and builds a flat
 * JSON object of templates for call invites, text messages and one entry per registered info tag.
 * It hands the object's text to `MtcCli.Mtc_CliSetPushParm`.
 */
package com.cyvabex.push.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.cyvabex.AppResourceIds;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.ImNotifier;
import com.cyvabex.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class MiPushManager {
    private static final String TAG = MiPushManager.class.getSimpleName();
    
    private static String appId;
    private static String appKey;
    
    public static void start(Context context) {
        Logger.logInfo(TAG, "start");
        
        // Anonymous accounts return before any resource is read, so nothing is cached or
        // registered for them.
        if (AccountManager.isAnonymousAccount()) {
            return;
        }
        
        if (appId == null) {
            appId = context.getString(AppResourceIds.string.mipush_app_id);
        }
        
        if (appKey == null) {
            appKey = context.getString(AppResourceIds.string.mipush_app_key);
        }
        
        // If either resource is empty, no registration happens and the push client gets no call.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            MiPushClient.registerPush(context, appId, appKey);
        }
    }
    
    public static void stop(Context context) {
        Logger.logInfo(TAG, "stop");
        
        MiPushClient.unregisterPush(context);
        appId = null;
        appKey = null;
    }
    
    public static void setPushParams(Context context, String regId) {
        
        JSONObject obj = new JSONObject();
        // Builds the fragment "to":"<account id>", which is appended as the last member of each
        // payload template below.
        String to = "\"to\":\"" + MtcUeDb.Mtc_UeDbGetAccountId() + "\"";
        try {
            obj.put("Notify.MiPush.AppId", context.getPackageName());
            obj.put("Notify.MiPush.RegId", regId);
            
            // The ${MediaType}, ${Caller} and ${CallId} placeholders go out literally as text
            // inside the template string; nothing here fills them in.
            obj.put("Notify.MiPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"," + to + "}");
            obj.put("Notify.MiPush.Invite.Expiration", "1209600");
            obj.put("Notify.MiPush.Invite.Title", "${Caller}");
            obj.put("Notify.MiPush.Invite.Description", context.getString(AppResourceIds.string.Incoming)); 
            // Invites and text messages are sent with PassThrough "0", while the per-tag info
            // entries below use "1".
            obj.put("Notify.MiPush.Invite.PassThrough", "0");
            
            obj.put("Notify.MiPush.Message.Text.Payload", "{\"sender\": \"${Sender}\",\"text\":\"${Text}\"," + to + "}");
            obj.put("Notify.MiPush.Message.Text.Expiration", "1209600");
            obj.put("Notify.MiPush.Message.Text.Title", "${Sender}");
            obj.put("Notify.MiPush.Message.Text.Description", "${Text}");
            obj.put("Notify.MiPush.Message.Text.PassThrough", "0");
            
            // Each tag in `ImNotifier.registeredTags` adds three keys under
            // "Notify.MiPush.Message.Info.<tag>". These entries have no title or description,
            // unlike the invite and text entries.
            for (String tag : ImNotifier.registeredTags) {
                obj.put("Notify.MiPush.Message.Info." + tag + ".Payload", "{\"sender\": \"${Sender}\"," + to + "}");
                obj.put("Notify.MiPush.Message.Info." + tag + ".Expiration", "1209600");
                obj.put("Notify.MiPush.Message.Info." + tag + ".PassThrough", "1");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        String parms = obj.toString();
        Logger.logInfo(TAG, parms);
        MtcCli.Mtc_CliSetPushParm(parms);
    }
}

/*
 * Hands the device's Firebase token, together with notification payload templates, to MtcCli.
 * register checks the account, Play Services and the sender ID before it fetches the token. The
 * instance ID service calls fetchToken again when the token is refreshed.
 */
package com.cyvabex.push.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.res.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.ImNotifier;
import com.cyvabex.sdk.Logger;

import org.json.JSONObject;

public class FcmRegistrar {
	private static final String TAG = FcmRegistrar.class.getName();

	public static void register(Context context) {
		log("start");
		if (AccountManager.isAnonymousAccount()) {
			return;
		}
		if (AndroidUtils.isPlayServicesAvailable(context)) {
			if (!TextUtils.isEmpty(context.getString(R.string.fcm_sender_id))) {
				fetchToken(context);
			}
		} else {
			log("NO google play");
		}
	}

	public static void unregister() {
		log("stop");
	}

	/**
	 * Synchronized on the class, so overlapping calls from register and from token refresh run one
	 * at a time; a null or empty token sends nothing.
	 */
	static synchronized void fetchToken(Context context) {
		String token = FirebaseInstanceId.getInstance().getToken();
		log("token:" + token);
		if (!TextUtils.isEmpty(token)) {
			AppEventsLogger.setPushNotificationsRegistrationId(token);
			sendRegistration(context, token);
		}
	}

	private static void sendRegistration(Context context, String token) {
		if (AccountManager.isLoggedIn()) {
			// A JSON fragment naming this account, spliced into each payload; an account id abc
			// yields "to":"abc".
			String to = "\"to\":\"" + MtcUeDb.Mtc_UeDbGetAccountId() + "\"";
			JSONObject json = new JSONObject();
			try {
				json.put("Notify.GCM.SenderId", context.getString(R.string.fcm_sender_id));
				json.put("Notify.GCM.RegId", token);
				// The ${...} placeholders stay literal in the string built here.
				json.put("Notify.GCM.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"," + to + "}");
				json.put("Notify.GCM.Invite.Expiration", "2419200");
				json.put("Notify.GCM.Message.Text.Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\"," + to + "}");
				json.put("Notify.GCM.Message.Text.Expiration", "2419200");

				// Adds one payload key and one expiration key per registered tag; a tag x gives
				// Notify.GCM.Message.Info.x.Payload.
				for (String tag : ImNotifier.registeredTags) {
					json.put("Notify.GCM.Message.Info." + tag + ".Payload", "{\"sender\": \"${Sender}\", " + to + "}");
					json.put("Notify.GCM.Message.Info." + tag + ".Expiration", "2419200");
				}
			} catch (Exception e) {
				// On a JSON error nothing is sent to MtcCli.
				e.printStackTrace();
				return;
			}
			MtcCli.Mtc_CliSetPushParm(json.toString());
		}
	}

	private static void log(String msg) {
		if (Logger.debugEnabled) {
			Logger.logInfo(TAG, msg);
		}
	}
}

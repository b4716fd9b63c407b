/*
 * Handles each incoming Firebase message by waking the device, starting JusAutoService, and
 * releasing the wakeup unless the call screen is active. It then logs the data. When the message
 * carries a fb_push_card entry that the notifications library can present, it posts a notification
 * that opens PresentNotificationActivity.
 */
package com.cyvabex.push.fcm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.notifications.NotificationsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.JusAutoService;
import com.cyvabex.facebook.FriendsManager;
import com.cyvabex.facebook.NotificationCustomizer;
import com.cyvabex.push.facebook.PresentNotificationActivity;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.WakeLockAcquirer;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public final void onMessageReceived(RemoteMessage message) {
		WakeLockAcquirer.acquireWakeLock();
		Intent i = new Intent(this, JusAutoService.class);
		startService(i);
		if (!CallManager.isCallScreenActive()) {
			JApplication.releaseWakeup();
		}

		Map<String, String> data = message.getData();
		// s holds the map's text only for logging and is later reused for the card value; a null
		// map logs null.
		String s = null;
		if (data != null) {
			s = data.toString();
		}
		if (Logger.debugEnabled) {
			Logger.logInfo("MyFirebaseMessagingService", s);
		}
		if (data == null) {
			return;
		}
		s = data.get("fb_push_card");
		if (TextUtils.isEmpty(s)) {
			return;
		}
		// Only the card entry is copied into the bundle that is checked and presented below.
		Bundle bundle = new Bundle();
		bundle.putString("fb_push_card", s);
		final FriendsManager fm = FriendsManager.getInstance();
		if (NotificationsManager.canPresentCard(bundle)) {
			// The customizer is given the FriendsManager instance.
			NotificationsManager.presentNotification(this, bundle, new Intent(getApplicationContext(), PresentNotificationActivity.class),
					new NotificationCustomizer(fm, this));
		}
	}
}

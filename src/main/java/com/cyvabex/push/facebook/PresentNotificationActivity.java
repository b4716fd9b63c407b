/*
 * Opened from a tapped notification, it shows over the lock screen. When
 * AndroidUtils.getTopActivityCount reports more than one, it presents the notification's card;
 * otherwise it relaunches MainActivity with the notification extras. It finishes itself in both
 * cases.
 */
package com.cyvabex.push.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.cyvabex.facebook.FriendsManager;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.helper.AndroidUtils;

public class PresentNotificationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate so the activity can turn the screen on and
		// appear above the keyguard.
		final Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		window.setAttributes(params);

		super.onCreate(savedInstanceState);

		if (AndroidUtils.getTopActivityCount(this) > 1) {
			FriendsManager.getInstance();
			if (NotificationsManager.presentCardFromNotification(this)) {
				final Intent intent = getIntent();
				AppEventsLogger.newLogger(this).logEvent("facebook_notification_open");
				// This is only done after a card was presented and the open was logged.
				intent.removeExtra("notification_push_payload_intent");
			}
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the
			// activities above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
			        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_new_instance", true);
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
		}
		finish();
	}
}

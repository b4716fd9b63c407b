/*
 * Fetches and re-sends the push token whenever Firebase refreshes it, ignoring any failure.
 */
package com.cyvabex.push.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public final void onTokenRefresh() {
		try {
			FcmRegistrar.fetchToken(this);
		} catch (Exception ignored) {}
	}
}

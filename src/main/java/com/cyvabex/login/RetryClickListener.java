package com.cyvabex.login;

import android.content.DialogInterface;

/**
 * On any button, restarts SMS verification on the given activity.
 */
final class RetryClickListener implements
		DialogInterface.OnClickListener {

	private final SignupActivity activity;

	private RetryClickListener(SignupActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(SignupActivity activity) {
		return new RetryClickListener(activity);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.verifyBySms();
	}
}

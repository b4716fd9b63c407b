package com.cyvabex.login;

import android.content.DialogInterface;

/**
 * On any button, returns to the phone field of the given activity so another number can be
 * entered, as the other change-number buttons do.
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
		activity.phoneField.requestFocus();
	}
}

/*
 * A dialog click listener that, whichever button is pressed, makes the given SignupActivity show
 * its SMS verification dialog; instances are made only through create.
 */
package com.cyvabex.login;

import android.content.DialogInterface;

final class DismissClickListener implements
		DialogInterface.OnClickListener {

	private final SignupActivity activity;

	private DismissClickListener(SignupActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(SignupActivity activity) {
		return new DismissClickListener(activity);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showSmsVerifyDialog();
	}
}

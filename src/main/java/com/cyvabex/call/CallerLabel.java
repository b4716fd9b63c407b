/*
 * Shared holder that passes a caller name to its attached label and avatar views, skipping any
 * that are null.
 */
package com.cyvabex.call;

import android.widget.TextView;

import com.cyvabex.widget.AvatarView;

public final class CallerLabel {
	
	public static final CallerLabel instance = new CallerLabel();
	
	public TextView label;
	
	public AvatarView avatar;
	
	public final void setCallerName(String name) {
		if (label != null) {
			label.setText(name);
		}
		if (avatar != null) {
			avatar.setName(name);
		}
	}
	
}

/*
 * Listener for the Tencent QQ SDK's share callbacks that keeps the ShareContent it was built with;
 * none of its three callbacks stores, returns or dispatches anything.
 */
package com.cyvabex.share;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class QQShareListener implements IUiListener {
	final ShareContent shareContent;

	QQShareListener(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	@Override
	public void onError(UiError error) {
	}

	@Override
	public void onComplete(Object arg0) {
		TextUtils.isEmpty(shareContent.imagePath);
	}

	@Override
	public void onCancel() {
		TextUtils.isEmpty(shareContent.imagePath);
	}
}

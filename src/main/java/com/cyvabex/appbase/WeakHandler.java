/*
 * Handler that holds its target only through a weak reference, so messages reach onTargetMessage
 * only while the target is still reachable and are dropped afterwards.
 */
package com.cyvabex.appbase;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

	private WeakReference<T> targetRef;

	public WeakHandler(T target) {
		targetRef = new WeakReference<T>(target);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		T target = targetRef.get();
		if (target != null) {
			onTargetMessage(msg, target);
		}
	}

	public abstract void onTargetMessage(Message msg, T target);

}

/*
 * Grows a target view's width linearly from startWidth to endWidth over one second, stepping every
 * 10 ms on a static Handler. Callers must set target and remaining before start(). Each finished
 * cycle decrements remaining: at zero it hides the view and stops, otherwise it restarts. stop()
 * removes the pending frame and hides the target.
 */
package com.cyvabex.call.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

public final class WidthAnimator {

	private int startWidth;
	private int endWidth;
	private long startTime;
	private int duration;
	View target;
	private boolean running = false;
	int remaining;
	public Drawable background;
	/**
	 * Counting down from a negative value never reaches zero, so the pulse repeats until stop().
	 */
	public static int defaultCount = -1;
	private static Handler handler = new Handler();
	
	public WidthAnimator(int startWidth, int endWidth) {
		this.startWidth = startWidth;
		this.endWidth = endWidth;
		this.duration = 1000;
	}
	
	public Runnable frame = new Runnable() {
		@Override
		public void run() {
			long dt = AnimationUtils.currentAnimationTimeMillis() - startTime;
			if (dt <= duration) {
				int newWidth = widthAt(dt);
				setWidth(newWidth);
				handler.postDelayed(frame, 10L);
			} else {
				remaining--;
				if (remaining == 0) {
					target.setVisibility(View.INVISIBLE);
					running = false;
				} else {
					start();
				}
			}
		}
	};
	
	final int widthAt(long dt) {
		// With startWidth 100, endWidth 400 and dt 500, this gives (300 / 1000) * 500 + 100 = 250.
		// The float cast keeps 300 / 1000 from truncating to 0.
		return (int)((float)(endWidth - startWidth) / duration * dt + startWidth);
	}
	
	final void start() {
		running = true;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		handler.post(frame);
	}
	
	public final void setWidth(int newWidth) {
		ViewGroup.LayoutParams params = target.getLayoutParams();
		params.width = newWidth;
		target.setLayoutParams(params);
	}
	
	public final void stop() {
		handler.removeCallbacks(frame);
		if (target != null) {
			target.setVisibility(View.INVISIBLE);
		}
		running = false;
	}
}

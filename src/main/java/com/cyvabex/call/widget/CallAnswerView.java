/*
 * Provides an incoming-call control with answer and decline buttons that the user drags to shrink
 * the view's width, and reports the choice through OnCallAnswerListener when the drag is released
 * near the collapsed size. The first layout with animationEnabled set does the setup: it records
 * the full width, takes the height as the collapsed circle size, builds a WidthAnimator over that
 * range and schedules a pulsing indicator. A touch stops the pulse, anchors the view to one side
 * and hides the other button. On release, growRunnable restores the full width and restarts the
 * pulse. All timing runs on one static Handler shared by every instance.
 */
package com.cyvabex.call.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvabex.resources.ResourceIds;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.CircleButton;
import com.cyvabex.widget.DrawableBuilder;

public class CallAnswerView extends RelativeLayout implements View.OnTouchListener {
	
	/**
	 * Callbacks fired on ACTION_UP when the width has collapsed to within 20 pixels of circleSize.
	 */
	public interface OnCallAnswerListener {
		public void onAnswer();
		public void onDecline();
	}
	
	private int circleSize;
	/**
	 * -1 means not yet measured. Once onLayout sets it, the value is kept, so a later setup run
	 * reuses the first measurement.
	 */
	int fullWidth = -1;
	int currentWidth;
	private int touchDownX;
	CircleButton answerButton;
	CircleButton declineButton;
	public boolean laidOut = false;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. growRunnable checks it so the
	 * buttons and the pulse are not restored while a finger is down.
	 */
	boolean pressed = false;
	/**
	 * Must be set before the first layout; while it is false, onLayout creates neither the
	 * runnables nor the animator.
	 */
	public boolean animationEnabled = false;
	public Runnable growRunnable;
	public Runnable startAnimRunnable;
	public WidthAnimator widthAnimator;
	public OnCallAnswerListener listener;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that first
	 * loads this class.
	 */
	public static Handler handler = new Handler();
	static int incomingBackgroundRes = ResourceIds.drawable.bg_call_incoming;
	View incomingAnimView;
	
	public CallAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public CallAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CallAnswerView(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// laidOut limits setup to one layout pass, so later layouts skip it, including those
		// caused by setWidth.
		if (animationEnabled && laidOut == false) {
			if (fullWidth == -1) {
				fullWidth = getMeasuredWidth();
				circleSize = getMeasuredHeight();
			}
			currentWidth = fullWidth;
			widthAnimator = new WidthAnimator(circleSize, fullWidth);
			// Grows the view back to its full width, then shows both buttons again
			growRunnable = new Runnable() {
				@Override
				public void run() {
					// For example, with fullWidth 400 and currentWidth 390 the step gives 415,
					// which is clamped to 400, and that ends the loop.
					currentWidth += 25;
					if (currentWidth > fullWidth)
						currentWidth = fullWidth;
					setWidth(currentWidth);
					if (currentWidth != fullWidth) {
						handler.postDelayed(growRunnable, 10);
					} else if (!pressed) {
						answerButton.setVisibility(View.VISIBLE);
						declineButton.setVisibility(View.VISIBLE);
						setBackgroundResource(incomingBackgroundRes);
						handler.postDelayed(startAnimRunnable, 1000);
					}
				}
			};
			// Starts the pulsing width animation on the incoming call indicator
			startAnimRunnable = new Runnable() {
				@Override
				public void run() {
					if (widthAnimator != null) {
						WidthAnimator animator = widthAnimator;
						View target = incomingAnimView;
						animator.target = target;
						animator.remaining = WidthAnimator.defaultCount;
						// Sets the indicator to the start width (the circle size) before it
						// becomes visible.
						animator.setWidth(animator.widthAt(0L));
						animator.target.setVisibility(View.VISIBLE);
						animator.background = target.getBackground();
						animator.start();
					}
				}
			};
			handler.postDelayed(startAnimRunnable, 1000);
			laidOut = true;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain CircleButton children with these ids. This view listens to both,
		// so onTouch receives their drags.
		answerButton = (CircleButton)findViewById(ResourceIds.id.call_answer);
		declineButton = (CircleButton)findViewById(ResourceIds.id.call_decline);
		answerButton.setOnTouchListener(this);
		declineButton.setOnTouchListener(this);
		
		incomingAnimView = findViewById(ResourceIds.id.call_incoming_anim);
		
		Resources resources = getResources();
		DrawableBuilder answerBuilder = new DrawableBuilder(getContext()).setShapeType(GradientDrawable.OVAL);
		// From API 21 the buttons get a ripple in white at 26% alpha. Older versions get a
		// separate pressed colour instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			answerBuilder.rippleColor = Theme.withAlpha(Color.WHITE, 0.26F);
		} else {
			answerBuilder.pressed().color = resources.getColor(ResourceIds.color.call_incoming_answer_bg_pressed_color);
		}
		DrawableBuilder answerNormal = answerBuilder.normal();
		answerNormal.color = resources.getColor(ResourceIds.color.call_incoming_answer_bg_normal_color);
		answerButton.setBackgroundDrawable(answerNormal.build());
		answerButton.setImageResource(ResourceIds.drawable.ic_call_answer);
		
		Resources declineResources = getResources();
		DrawableBuilder declineBuilder = new DrawableBuilder(getContext()).setShapeType(GradientDrawable.OVAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			declineBuilder.rippleColor = Theme.withAlpha(Color.WHITE, 0.26F);
		} else {
			declineBuilder.pressed().color = declineResources.getColor(ResourceIds.color.call_incoming_decline_bg_pressed_color);
		}
		DrawableBuilder declineNormal = declineBuilder.normal();
		declineNormal.color = declineResources.getColor(ResourceIds.color.call_incoming_decline_bg_normal_color);
		declineButton.setBackgroundDrawable(declineNormal.build());
		declineButton.setImageResource(ResourceIds.drawable.ic_call_end);
	}
	
	public void setOnCallAnswerListener(OnCallAnswerListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Screen coordinates stay valid while the view resizes under the finger.
			touchDownX = (int)event.getRawX();
			pressed = true;
			v.setPressed(true);
			if (widthAnimator != null) {
				widthAnimator.stop();
			}
			// Cancels a pending pulse start and any grow-back in progress, so the drag starts from
			// the current width.
			handler.removeCallbacks(startAnimRunnable);
			handler.removeCallbacks(growRunnable);
			if (v == answerButton) {
				// Removing the left rule and adding the right one anchors the view to the parent's
				// right edge, so shrinking the width moves only its left edge.
				RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
				params.addRule(ALIGN_PARENT_LEFT, 0);
				params.addRule(ALIGN_PARENT_RIGHT);
				setLayoutParams(params);
				declineButton.setVisibility(View.GONE);
			} else if (v == declineButton) {
				// Mirror of the answer case: the view is anchored left, so shrinking moves only
				// its right edge.
				RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
				params.addRule(ALIGN_PARENT_RIGHT, 0);
				params.addRule(ALIGN_PARENT_LEFT);
				setLayoutParams(params);
				answerButton.setVisibility(View.GONE);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// For answer, a rightward drag counts as positive; decline negates it so that a
			// leftward drag shrinks the view. A negative result leaves the width unchanged.
			int delta = (int)event.getRawX() - touchDownX;
			if (v == declineButton) {
				delta = -delta;
			}
			if (delta >= 0) {
				// For example, with fullWidth 400 and circleSize 100, a 350-pixel drag would leave
				// 50, which is below 100, so delta becomes 300 and the width stops at 100.
				if (fullWidth - delta < circleSize) {
					delta = fullWidth - circleSize;
				}
				currentWidth = fullWidth - delta;
				setWidth(currentWidth);
			}
			break;

		case MotionEvent.ACTION_UP:
			pressed = false;
			v.setPressed(false);
			// Releasing close to the collapsed width counts as answer or decline
			if (currentWidth <= circleSize + 20 && listener != null) {
				if (v == answerButton) {
					listener.onAnswer();
				} else if (v == declineButton) {
					listener.onDecline();
				}
			}
			// Grow-back runs whether or not the listener fired.
			handler.postDelayed(growRunnable, 10);
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never answers or declines, but the view still grows back.
			pressed = false;
			v.setPressed(false);
			handler.postDelayed(growRunnable, 10);
			break;
		}
		// Consuming every event keeps the button receiving the move and up events of the same
		// gesture.
		return true;
	}
	
	/**
	 * Reapplying the changed params makes the next layout pass use the new width.
	 */
	final void setWidth(int newWidth) {
		RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		params.width = newWidth;
		setLayoutParams(params);
	}
}

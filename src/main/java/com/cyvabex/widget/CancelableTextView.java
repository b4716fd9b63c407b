/*
 * Consumes a finger-up touch that lands on the right compound drawable when a listener is
 * registered, so the normal TextView handling is skipped for that touch. All other events, and up
 * events elsewhere or with no listener or no right drawable, go to the default TextView handling.
 */
package com.cyvabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CancelableTextView extends TextView {
    public interface DrawableRightListener {
    }

    private DrawableRightListener drawableRightListener;

    /**
     * Positions in the array from getCompoundDrawables, which the platform orders left, top,
     * right, bottom.
     */
    final int indexLeft = 0;
    final int indexTop = 1;
    final int indexRight = 2;
    final int indexBottom = 3;

    public CancelableTextView(Context context) {
        super(context);
    }

    public CancelableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public CancelableTextView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (drawableRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[indexRight];
                    if (drawableRight != null) {
                        // The x where the right drawable starts: with width 300, right padding 10
                        // and a drawable 40 wide, it is 250, so an up event at x 260 is consumed.
                        final int margin = getWidth() - getPaddingRight() - drawableRight.getIntrinsicWidth();
                        if(event.getX() > margin) {
                            handled = true;
                            // Leaving the switch here skips super.onTouchEvent, so no click is
                            // performed for this touch, and true is returned.
                            break;
                        }
                    }
                }
                // not on the right drawable: fall through to the default handling
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }
}

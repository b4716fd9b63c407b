/*
 * Draws its image rotated about the center of the padded area by currentAngle, shrinking it first
 * when FIT_CENTER is set and the image does not fit. While currentAngle differs from targetAngle,
 * each onDraw derives the angle from the time since animStartTime at 270 degrees per second and
 * requests another frame, until animEndTime is reached and the angle snaps to the target.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

public class CircleButton extends AppCompatImageButton implements ColorStates {

    /**
     * Angles are in degrees; the two times use the AnimationUtils animation clock in milliseconds.
     */
    private int currentAngle = 0;
    private int startAngle = 0;
    private int targetAngle = 0;
    private boolean clockwise = false;
    private long animStartTime = 0;
    private long animEndTime = 0;

    public CircleButton(Context context) { this(context,null); }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable mDrawable = getDrawable();

        if (mDrawable != null) {
            int mDrawableWidth;
            int mDrawableHeight;

            Rect bounds = mDrawable.getBounds();
            mDrawableWidth = bounds.right - bounds.left;
            mDrawableHeight = bounds.bottom - bounds.top;

            if (mDrawableWidth == 0 || mDrawableHeight == 0) {
                return;     // nothing to draw (empty bounds)
            }

            if (currentAngle != targetAngle) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                if (now < animEndTime) {
                    // Elapsed milliseconds, negated when turning counterclockwise.
                    int rotation = (clockwise ? 1 : -1 ) * (int)(now - animStartTime);
                    // 270 degrees per 1000 ms: from startAngle 90, clockwise, 400 ms later gives
                    // 90 + 108 = 198.
                    currentAngle = startAngle + rotation * 270 / 1000;
                    // Keeps the angle in 0..359; counterclockwise in the example above gives -18,
                    // which becomes 342.
                    currentAngle = (currentAngle >= 0) ? (currentAngle % 360) : ((currentAngle % 360) + 360);
                    // Requests another onDraw, which advances the animation by one more frame.
                    invalidate();
                } else {
                    currentAngle = targetAngle;
                }
            }

            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();

            final int width = getWidth() - paddingLeft - paddingRight;
            final int height = getHeight() - paddingTop - paddingBottom;

            int saveCount = canvas.getSaveCount();
            canvas.save();

            // only resize when we are scaling the center
            if (getScaleType() == ScaleType.FIT_CENTER &&
                    (width < mDrawableWidth || height < mDrawableHeight)) {
                // do resize
                float scale = Math.min((float) width / mDrawableWidth,
                        (float) height / mDrawableHeight);
                // Applied only when the image is larger than the content area, so the scale is
                // below 1: a 100x100 image in a 50x50 area is drawn at 0.5 about the area's
                // center.
                canvas.scale(scale, scale, paddingLeft + width / 2.0f, paddingTop + height / 2.0f);
            }

            // Moves the origin to the content center, rotates there, then shifts back by half the
            // image size so the rotation pivots on the image's middle; positive canvas rotation is
            // clockwise on screen, so the negated angle turns counterclockwise.
            canvas.translate(paddingLeft + (width / 2), paddingTop + (height / 2));
            canvas.rotate(-currentAngle);
            canvas.translate(-mDrawableWidth / 2, -mDrawableHeight / 2);
            mDrawable.draw(canvas);
            // Undoes the scale, translations and rotation so later drawing is unaffected.
            canvas.restoreToCount(saveCount);
        }
    }
}

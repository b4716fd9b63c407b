package com.cyvabex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size to fit the width, between 20sp and the size it
 * was created with.
 */
public class FontFitTextView extends TextView {
    // Minimum font size for the text (as a float for check convenience).
    private float minSize;

    // Holds default text size.
    private float originalSize;

    private Paint paint;

    public FontFitTextView(Context context) {
        super(context);
        init(context);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        // Save the original text size.
        originalSize = getPaint().getTextSize();

        // Limit ourselves to one line of text.
        setSingleLine(true);

        paint.set(getPaint());

        // Set the lower text size limit. (20sp, applied programatically using
        // the current display metrics.)
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounded to whole pixels. With scaledDensity 3 this is (int) 60.5 = 60px.
        minSize = (int) (20.0f * scaledDensity + 0.5f);

    }

    private void fitText(String text, int textWidth) {
        // Do nothing if our width isn't set.
        if (textWidth <= 0) {
            return;
        }

        // Text must fit inside the padding, so it is subtracted from the available width.
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

        // The lower font size limit.
        float lowerBound = minSize;

        // The upper font size limit, starting at the original size.
        float upperBound = originalSize;

        // Narrow down the largest font size whose text stays narrower than the target width.
        paint.set(getPaint());
        // Bisection stops once the bounds are within 0.5px. For example, 60..90 tries 75 first. If
        // originalSize is not more than 0.5 above minSize, the loop does not run and minSize is
        // applied.
        while (upperBound - lowerBound > 0.5f) {
            // Test the text width for the middle font size between our bounds.
            final float textSize = (upperBound + lowerBound) / 2.0f;

            paint.setTextSize(textSize);
            float textWidthUsed = paint.measureText(text);

            if (textWidthUsed < targetWidth) {
                lowerBound = textSize;
            } else {
                upperBound = textSize;
            }
        }

        // lowerBound is the largest size tried that fit, or minSize if none did. At minSize the
        // text may still be wider than the target.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,lowerBound);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = this.getMeasuredHeight();

        // The measured width is the spec size whatever the spec mode, and the height is kept from
        // super.
        String text = this.getText().toString();
        fitText(text, width);

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Before layout getWidth() is 0, so fitText returns early and onMeasure does the fitting.
        fitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-fit text to the new width.
        if (w != oldw) {
            // Only a width change affects the fit, so height-only changes are ignored.
            fitText(this.getText().toString(), w);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Text is shrunk to fit instead of scrolling, so horizontal scrolling is always refused.
        return false;
    }
}

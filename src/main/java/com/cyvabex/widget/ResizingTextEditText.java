package com.cyvabex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.common.R;

public class ResizingTextEditText extends EditText {
    private final int originalTextSize;
    private final int minTextSize;

    public ResizingTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = (int) getTextSize();
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ResizingText);
        // If the minimum size attribute is missing, it defaults to the original size, so the text
        // never shrinks.
        minTextSize = (int) arr.getDimension(R.styleable.ResizingText_resizing_text_min_size, originalTextSize);
        arr.recycle();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The text is fitted again after every text change and every size change.
        resizeText(this, originalTextSize, minTextSize);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText(this, originalTextSize, minTextSize);
    }

    private static void resizeText(final TextView textView, final int originalTextSize, final int minTextSize) {
        final Paint paint = textView.getPaint();
        final int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        // Width is not positive before the first layout, so fitting is skipped rather than dividing by zero.
        if (width <= 0) {
            return;
        }
        // 1. Check if the text fits to screen when textSize = 100%
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        // The size is reset to the original first so the measurement is taken at full size. Width
        // here is the content width, padding excluded.
        final String text = textView.getText().toString();
        final float textWidth = paint.measureText(text);
        // For example, width 300 and text width 400 give a ratio of 0.75, so 40px text becomes
        // 30px. Empty text measures 0, the ratio becomes infinite and the original size stays.
        float ratio = width / textWidth;
        // 2. If doesn't fit biggest posible text size, scale down the font.
        if (ratio <= 1.0F) {
            float scaleTextSize = originalTextSize * ratio;
            // 3. Scaled text size can be smaller then minimum text size, so set the min textSize.
            if (scaleTextSize < minTextSize) {
                scaleTextSize = minTextSize;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize);
        }
    }
}

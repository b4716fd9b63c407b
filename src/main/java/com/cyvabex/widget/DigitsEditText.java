/*
 * Text input that keeps the soft keyboard from appearing. The constructor turns off suggestions
 * and calls setShowSoftInputOnFocus(false) by reflection, and after every focus change and touch
 * the keyboard is hidden if the input method is active for this view.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class DigitsEditText extends ResizingTextEditText {

    private SelectionChangedListener selectionListener;

    public void setOnSelectionChangedListener(SelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OR-ing keeps the input type from the attributes and only adds the no-suggestions flag.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        try {
            // Looked up by name at run time; if the call fails, the stack trace is printed and
            // construction goes on, leaving only the hide calls below to keep the keyboard away.
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            // Runs after super, so any keyboard that the default focus handling brought up is
            // hidden again.
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The default handling still moves the cursor and selection; its result is returned
        // unchanged after the keyboard is hidden.
        final boolean result = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        return result;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    public interface SelectionChangedListener{};
}

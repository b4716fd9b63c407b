/*
 * Opens the soft keyboard for the rename field. It is posted to the field so that it runs after
 * the view is attached and laid out.
 */
package com.cyvabex.jusauto.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {

    final MainActivity activity;
    final EditText text;

    ShowKeyboardRunnable(MainActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager)text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, 0);
    }
}

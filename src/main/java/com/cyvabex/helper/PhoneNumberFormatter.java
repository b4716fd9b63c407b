/*
 * Formats a phone number in a text field as the user types, using libphonenumber's
 * AsYouTypeFormatter for the region fixed at construction. On each edit, afterTextChanged feeds
 * every digit again from a cleared formatter and remembers the last digit before the cursor. It
 * then replaces the whole text and puts the cursor at the formatter's remembered position. For
 * regions in countryCodes a '0' is fed first and removed from the output, so digits typed without
 * the leading zero still format as a national number.
 */
package com.cyvabex.helper;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * As you type formatter.
 */
public final class PhoneNumberFormatter implements TextWatcher {

    /**
     * Region code checked against countryCodes on every edit to decide whether the zero is added.
     */
    private String countryCode;
    private AsYouTypeFormatter formatter;
    /**
     * Set while this watcher replaces the text: replace fires afterTextChanged again, and the flag
     * makes that nested call return at once.
     */
    private boolean isFormatting = false;

    /**
     * Country list which has leading digit 0.
     */
    private static final String[] countryCodes = new String[] {"GB", "SA", "AE", "BR", "IN", "FR", "VN", "TH", "IQ", "IT", "DE", "KR", "PK", "TW", "NL", "GG", "IM", "JE"};

    /**
     * A null region throws; the no-argument constructor passes the device locale's country, which
     * can be "".
     */
    public PhoneNumberFormatter(String regionCode) {
        if (regionCode == null) {
            throw new IllegalArgumentException();
        }
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode);
        countryCode = regionCode;
    }

    public PhoneNumberFormatter() {
        this(Locale.getDefault().getCountry());
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final synchronized void afterTextChanged(Editable editable) {
        if (isFormatting) {
            return;
        }

        // Example: text "12a" with the cursor at 3 steps back to 2, skips 'a' and stops at 1, so
        // the '2' is remembered. With no digit before the cursor it ends at -1 and no position is
        // remembered.
        int cursor = Selection.getSelectionEnd(editable);
        String formatted = null;
        // reset the formatter state
        formatter.clear();
        boolean isFirstZeroCountry = isInCountryList(countryCode);
        // last digit before the cursor, or -1 if there is none
        cursor--;
        while (cursor >= 0 && !isDigit(editable.charAt(cursor))) {
            cursor--;
        }
        if (isFirstZeroCountry) {
            formatter.inputDigit('0');
        }
        // Non-digits are dropped here; the formatter supplies its own separators.
        for (int i = 0; i < editable.length(); ++i) {
            char c = editable.charAt(i);
            if (isDigit(c)) {
                if (i == cursor) {
                    formatted = formatter.inputDigitAndRememberPosition(c);
                } else {
                    formatted = formatter.inputDigit(c);
                }
            }
        }

        // Removes the first character, the added '0', and one trailing space from the formatted
        // text.
        if (!TextUtils.isEmpty(formatted)) {
            if (isFirstZeroCountry) {
                formatted = formatted.substring(1);
            }
            if (formatted.endsWith(" ")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }

        // formatted stays null when the text has no digits, and the text is then left as typed.
        if (formatted != null) {
            isFormatting = true;
            int selection = formatter.getRememberedPosition();
            // Moves the remembered position one to the left to make up for the removed zero; a
            // negative result leaves the cursor where replace put it.
            if (isInCountryList(countryCode)) {
                --selection;
            }
            editable.replace(0, editable.length(), formatted, 0, formatted.length());
            if (selection >= 0) {
                Selection.setSelection(editable, selection);
            }
            isFormatting = false;
        }
    }

    public static boolean isInCountryList(String countryCode) {
        boolean ret = false;
        for (int i = 0; i < countryCodes.length; ++i){
            if (TextUtils.equals(countryCodes[i], countryCode)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

}

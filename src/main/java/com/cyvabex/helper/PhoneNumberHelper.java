/*
 * Normalizes phone numbers toward "+country digits" form and formats numbers for display.
 * normalizeNumber returns short all-digit codes, null and anonymous-user values unchanged.
 * Otherwise it builds a '+'-prefixed digit string from an international prefix or the given
 * country code, then drops a doubled country code when the result does not validate.
 * formatForRegion applies PhoneNumberFormatter's leading-zero handling to a whole string at once.
 */
package com.cyvabex.helper;

import android.text.TextUtils;

import com.cyvabex.sdk.AccountManager;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PhoneNumberHelper {
    public static String normalizeNumber(String countryCode, String number) {
        // Number too short
        if (number != null && number.length() <= 4) {
            boolean isAllDigits = true;
            if (number != null) {
                for (int i = 0; i < number.length(); ++i) {
                    if (!isDigit(number.charAt(i))) {
                        isAllDigits = false;
                        break;
                    }
                }
            } else {
                isAllDigits = false;
            }

            if (isAllDigits) {
                return number;
            }
        }

        if (number == null || AccountManager.isAnonymousUser(number)) {
            return number;
        }

        // The country code is used without its '+', e.g. "+44" becomes "44"; null or empty becomes
        // "".
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "";
        } else if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }

        StringBuilder sb = new StringBuilder();
        int index = 0;
        // A "00" international prefix becomes '+', e.g. "0044 20..." gives "+4420...".
        if (number.startsWith("00")) {
            sb.append("+");
            index = 2;
        } else if (number.startsWith("+")){
            sb.append("+");
        } else {
            // Example: code "1" and "12015550123" start as "+1" and skip the number's own leading
            // 1, giving "+12015550123". A leading 0 is skipped too, e.g. code "44" and "07700..."
            // give "+447700...".
            if (countryCode.length() > 0) {
                sb.append("+").append(countryCode);

                // fix number format error: +1 12015550123
                if ("1".equals(countryCode) && number.startsWith("1")) {
                    index = 1;
                }
            }
            if (number.startsWith("0")) {
                index = 1;
            }
        }

        // Only digits are copied, so spaces, dashes, parentheses and a leading '+' are dropped.
        while (index < number.length()) {
            char c = number.charAt(index);
            if (isDigit(c)) {
                sb.append(c);
            }
            ++index;
        }
        String processedNumber = sb.toString();
        // Example: code "44" and "4420..." build "+444420..."; if that does not validate, "+" plus
        // substring(3) gives "+4420...".
        if (!AndroidUtils.isValidNumber(processedNumber) && processedNumber.startsWith("+" + countryCode + countryCode)) {
            processedNumber = "+" + processedNumber.substring(countryCode.length() + 1);
        }
        return processedNumber;
    }

    /**
     * Only the digits of number are fed to the formatter, so a number without digits returns "". A
     * region in the leading-zero list gets a '0' fed first, which is then removed along with any
     * trailing space.
     */
    public static String formatForRegion(String regionCode, String number) {
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode);
        boolean isFirstZeroCountry = PhoneNumberFormatter.isInCountryList(regionCode);
        if (isFirstZeroCountry) {
            formatter.inputDigit('0');
        }
        StringBuilder numberBuilder = new StringBuilder();
        for (int i = 0; i < number.length(); ++i) {
            if (number.charAt(i) >= '0' && number.charAt(i) <= '9') {
                numberBuilder.append(number.charAt(i));
            }
        }
        number = numberBuilder.toString();
        String formatted = "";
        for (int i = 0; i < number.length(); ++i) {
            formatted = formatter.inputDigit(number.charAt(i));

        }
        if (!TextUtils.isEmpty(formatted)) {
            if (isFirstZeroCountry) {
                formatted = formatted.substring(1);
            }
            if (formatted.endsWith(" ")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }
        return formatted;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}

/*
 * Parses a date string with a SimpleDateFormat pattern into epoch milliseconds, returning -1 for a
 * null or empty string or one the pattern cannot parse.
 */
package com.cyvabex.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateParser {

    public static long parseDate(String dateString, String pattern, Locale locale) {
        if(!TextUtils.isEmpty(dateString)){
            try {
                if(locale == null){
                    locale = Locale.getDefault();
                }
                // A new formatter is built on each call, since SimpleDateFormat keeps mutable
                // state between parses.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
                Date date = simpleDateFormat.parse(dateString);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }
}

/*
 * Turns a stored CallLog into what a list row shows: a name color, an icon picked by direction and
 * media, a status line and a timestamp string. All methods are static and read resources through
 * JApplication.instance. The status line reads the state and reason codes that CallLogManager's
 * handler writes. For other states it shows a duration text instead.
 */
package com.cyvabex.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.cyvabex.app.JApplication;
import com.cyvabex.data.CallLog;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;

public final class CallLogFormatter {
    private static int missedTextColor;
    private static int normalTextColor;

    public static int getNameColor(CallLog callLog) {
        // A zero missedTextColor marks the cache as not yet loaded, so both colors are read
        // together on first use; a resolved color of zero would be read again on every call.
        if (missedTextColor == 0) {
            Resources res = JApplication.instance.getResources();
            missedTextColor = res.getColor(ResourceIds.ColorRes.call_log_item_name_missed_text_color);
            normalTextColor = res.getColor(ResourceIds.ColorRes.call_log_item_name_text_color);
        }

        return callLog.isEnded() ? missedTextColor : normalTextColor;
    }

    public static int getIconResource(CallLog callLog) {
        return callLog.isIncoming() ?
                (callLog.isVideoCall() ? ResourceIds.DrawableRes.ic_call_log_video_in : ResourceIds.DrawableRes.ic_call_log_voice_in)
                : (callLog.isVideoCall() ? ResourceIds.DrawableRes.ic_call_log_video_out : ResourceIds.DrawableRes.ic_call_voice_out);
    }

    public static String getStatusText(CallLog callLog) {
        if (callLog.isInitial()) return "";

        final Resources res = JApplication.instance.getResources();

        int state = callLog.getState();
        // States come from CallLogManager's handler: 3 for missed or declined calls, 2 for an
        // outgoing call that ended before talking, and 4 while talking. Any other state, such as 1
        // after a talk ended, falls through to the duration text.
        if (state == 3)
            return res.getString(ResourceIds.StringRes.Missed);

        if (state == 2) {
            // Reasons come from onCallTerminated: busy (1) and decline (2) both show Busy, timeout
            // (3) No answer, not-found (4) the not-installed text filled with the app label,
            // offline (5) Offline; 0 and any other value show Canceled.
            switch (callLog.getReason()) {
                case 1:
                case 2:
                    return res.getString(ResourceIds.StringRes.Busy);
                case 3:
                    return res.getString(ResourceIds.StringRes.No_answer);
                case 4:
                    return String.format(res.getString(ResourceIds.StringRes.app_label_hasnot_been_installed), AccountManager.getAppLabel());
                case 5:
                    return res.getString(ResourceIds.StringRes.Offline);
                default:
                    return res.getString(ResourceIds.StringRes.Canceled);
            }
        }

        if (state == 4)
            return res.getString(ResourceIds.StringRes.Talking);

        // Milliseconds round up to whole seconds: 61500 gives 61, plus one for the remainder, so
        // 62.
        long duration = callLog.getDuration();
        long sec = duration / 1000L;
        if (duration % 1000L > 0) sec += 1L;

        final Context context = JApplication.instance;
        final String format = context.getString(ResourceIds.StringRes.sec_format);
        final String formatS = context.getString(ResourceIds.StringRes.secs_format);
        final String formatM = context.getString(ResourceIds.StringRes.min_format);
        final String formatMS = context.getString(ResourceIds.StringRes.mins_format);

        String text = "";
        if (sec == 0) text = String.format(format, String.valueOf(sec));
        else {
            long min = sec / 60L;
            // Minute and second texts are joined with no separator, so any spacing must live in
            // the format strings; 62 s gives min_format with 1 then secs_format with 2, and 120 s
            // gives only mins_format with 2.
            if (min > 0) text = String.format(min == 1L ? formatM : formatMS, String.valueOf(min));
            long s = sec % 60L;
            if (s != 0)
                text += String.format((s == 1L ? format : formatS), String.valueOf(s));
        }
        return text;
    }

    public static String formatCallTime(Context context, long date) {
        long now = System.currentTimeMillis();
        long diff = date - now;

        int flag = DateUtils.FORMAT_SHOW_TIME;
        if (diff > 0) {
            flag = DateUtils.FORMAT_SHOW_DATE;

        } else {
            Time time = new Time();
            time.set(now);

            // Milliseconds elapsed since local midnight, in the default zone Time uses; adding
            // diff makes it the call's offset from today's midnight.
            long oneDayOffset = (DateUtils.HOUR_IN_MILLIS * time.hour + DateUtils.MINUTE_IN_MILLIS * time.minute + DateUtils.SECOND_IN_MILLIS * time.second);

            oneDayOffset += diff;

            // At 10:00 a call 14 hours ago gives 10h - 14h = -4h, which is yesterday. Below -6
            // days shows the date, and between -6 days and -1 day shows the weekday.
            if (oneDayOffset >= 0) { // today

                flag = DateUtils.FORMAT_SHOW_TIME;

            } else if (oneDayOffset < -6 * DateUtils.DAY_IN_MILLIS) {

                flag = DateUtils.FORMAT_SHOW_DATE;

            } else if (oneDayOffset < -DateUtils.DAY_IN_MILLIS) {

                flag = DateUtils.FORMAT_SHOW_WEEKDAY;

            } else {

                // For the day just before today's midnight, DateUtils gives a day-resolution
                // relative string instead of a clock time.
                return (String) DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(),
                        DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE);
            }
        }
        return DateUtils.formatDateTime(context, date, flag);
    }
}

/*
 * Fills a card with one row per call log entry, showing time or name, a status text and a type
 * icon, with thin separators between rows. The inDialog flag, fixed at construction, picks the
 * card layout and switches the first text from a formatted timestamp to the caller name in black.
 * populateEntries reads the click listener while it builds rows, so setItemClickListener must be
 * called first for rows to respond. isMissCallsWhenGroup switches the icon, color and status
 * rules, and changes which view carries the click tag.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.app.JApplication;
import com.cyvabex.calllog.CallLogFormatter;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmManager;
import com.cyvabex.theme.Theme;
import com.cyvabex.resources.ResourceIds;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

public class CallLogEntryCardView extends CardView {
    public LinearLayout contentLayout;
    private View.OnClickListener itemClickListener;
    /**
     * Set only by the two-argument constructor; the XML constructor leaves it false and so always
     * uses the normal layout.
     */
    private boolean inDialog;

    public CallLogEntryCardView(Context context, boolean inDialog) {
        super(context);
        // Must be assigned before initLayout, which reads it to choose the layout.
        this.inDialog = inDialog;
        initLayout();
    }

    public CallLogEntryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        int layoutId = AppResourceIds.LayoutRes.log_entry_card_view;
        if (inDialog) {
            layoutId = AppResourceIds.LayoutRes.log_entry_card_view_in_dialog;
        }
    	LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With this as the root, the inflated views are attached to the card and this is returned,
        // so findViewById searches the whole card.
        View topView = layoutInflater.inflate(layoutId, this);
        contentLayout = (LinearLayout) topView.findViewById(AppResourceIds.IdRes.content_area_linear_layout);
    }

    /**
     * Rows that are already built keep the listener they were given; only a later populateEntries
     * call uses a new one.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Clears the old rows first, so a null list leaves the card empty.
     */
    public final void populateEntries(boolean isMissCallsWhenGroup, ArrayList<CallLog> callLogs) {
        contentLayout.removeAllViews();
        if(callLogs == null) {
            return;
        }

        // Opened here and closed after the loop; the null-list return above happens before it is
        // opened.
        Realm realm = RealmManager.getRealm();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final int size = callLogs.size();
        for(int i = 0; i < size; i++) {
            final CallLog callLog = callLogs.get(i);
            // Exact CallLog instances are always shown. Subclass instances are shown only when
            // they report being a group.
            if(callLog.getClass() != CallLog.class && !callLog.isGroup()) {
                continue;
            }

            // attachToRoot is false so the row takes layout params from this card but is added to
            // contentLayout by hand below.
            View view = layoutInflater.inflate(AppResourceIds.LayoutRes.log_entry_card_item, this, false);
            View expandableArea = view.findViewById(AppResourceIds.IdRes.group_info);


            view.setBackgroundDrawable(Theme.createRippleBackground());
            if(itemClickListener != null) {
                // In group mode the group_info area is shown and tagged with the position i in
                // callLogs, counting skipped entries, while the row gets no tag. Both views share
                // one listener, which must tell them apart by view or tag.
                if(isMissCallsWhenGroup) {
                    expandableArea.setVisibility(View.VISIBLE);
                    expandableArea.setBackgroundDrawable(Theme.createRippleBackground());
                    expandableArea.setTag(i);
                    expandableArea.setOnClickListener(itemClickListener);
                }
                else {
                    expandableArea.setVisibility(View.GONE);
                }
                if(!isMissCallsWhenGroup) {
                    view.setTag(callLog);
                }
                view.setOnClickListener(itemClickListener);
            }
            else {
                // Without a listener the row is not clickable and group_info keeps its visibility
                // from the layout.
                view.setClickable(false);
            }

            TextView entryTimeName = (TextView)view.findViewById(AppResourceIds.IdRes.log_time);
            if (inDialog) {
                entryTimeName.setText(callLog.getName());
                entryTimeName.setTextColor(Color.BLACK);
            }
            else {
                long timeMilliSecond = callLog.getTimestamp();
                Time timeRecord = new Time();
                timeRecord.set(timeMilliSecond);
                // Time.month is zero-based, hence the +1. Minutes are zero-padded, so minute 5
                // prints as "05", while hours and days are not padded.
                entryTimeName.setText(String.format(Locale.getDefault(), "%d/%d/%d %d:%02d", timeRecord.year,
                        timeRecord.month + 1, timeRecord.monthDay, timeRecord.hour, timeRecord.minute));
                entryTimeName.setTextColor(CallLogFormatter.getNameColor(callLog));
            }

            String detail = null;
            int resId;
            int color;
            if(isMissCallsWhenGroup) {
                // Only state 2 with a positive reason gets the not-connected text; any other entry
                // leaves detail null and falls back to the status text below.
                if (callLog.getState() == 2
                        && callLog.getReason() > 0) {
                    detail = getResources().getString(AppResourceIds.StringRes.Not_connected_call);
                }

                // The icon is chosen by direction first, then by video or voice.
                resId = callLog.isIncoming() ?
                        callLog.isVideoCall() ?
                                ResourceIds.DrawableRes.ic_group_call_video_incoming :
                                ResourceIds.DrawableRes.ic_group_call_voice_incoming
                        :
                        callLog.isVideoCall() ?
                                ResourceIds.DrawableRes.ic_group_call_video_outgoing
                                : ResourceIds.DrawableRes.ic_group_call_voice_outgoing;
                // Group rows use the missed text color, replaced by the theme color while the call
                // has not ended.
                color = JApplication.instance.getResources().getColor(ResourceIds.ColorRes.call_log_item_name_missed_text_color);
                if (!callLog.isEnded()) {
                    color = Theme.getThemeColor();
                }
            }
            else {
                resId = CallLogFormatter.getIconResource(callLog);
                color = Theme.getCallIconColor();
            }
            // Always taken in non-group mode, where detail is never set above.
            if(TextUtils.isEmpty(detail)) {
                detail = CallLogFormatter.getStatusText(callLog);
            }
            TextView durationView = (TextView)view.findViewById(AppResourceIds.IdRes.log_duration);
            durationView.setText(detail);
            ImageView typeIcon = (ImageView)view.findViewById(AppResourceIds.IdRes.log_type);
            typeIcon.setImageResource(resId);
            typeIcon.setColorFilter(color);

            // A separator is added only between entries, before every shown row but the first.
            if(contentLayout.getChildCount() > 0) {
                View separator = new View(getContext());
                Resources res = getResources();
                separator.setBackgroundColor(res.getColor(AppResourceIds.ColorRes.login_divider_color));
                int separatorHeight = res.getDimensionPixelSize(AppResourceIds.DimenRes.expanding_entry_card_item_separator_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight);
                // The left margin insets the separator so it does not run to the card's left edge.
                int leftMargin = res.getDimensionPixelSize(AppResourceIds.DimenRes.expanding_entry_card_item_margin_left);
                params.leftMargin = leftMargin;
                separator.setLayoutParams(params);

                contentLayout.addView(separator);
            }

            contentLayout.addView(view);
        }
        // Closed only after every row has been built.
        realm.close();
    }
}

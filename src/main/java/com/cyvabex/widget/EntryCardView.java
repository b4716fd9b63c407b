/*
 * Lists titled entries in a card: setEntries clears the container and inflates one row per Entry
 * with title, optional subtitle, optional icon and a string tag. Rows take the click listener
 * current at the time setEntries runs, so it must be set first; the listener can tell rows apart
 * by their tag.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.theme.Theme;

import java.util.List;

public class EntryCardView extends CardView {
    /**
     * Plain data holder; highlighted always starts false and must be set on the field after
     * construction to color the title.
     */
    public static final class Entry {
        public String title;
        public String subtitle;
        public String tag;
        public boolean highlighted;
        public int iconResId;

        public Entry(String title, String subtitle, String tag, int iconResId) {
            this.title = title;
            this.subtitle = subtitle;
            this.tag = tag;
            this.highlighted = false;
            this.iconResId = iconResId;
        }
    }

    private LinearLayout entryContainer;
    private View.OnClickListener itemClickListener;

    public EntryCardView(Context context) {
        this(context, null);
    }

    public EntryCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EntryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View topView = layoutInflater.inflate(AppResourceIds.LayoutRes.entry_card_view, this);

        entryContainer = (LinearLayout) topView.findViewById(AppResourceIds.IdRes.entry_container);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEntries(List<Entry> entryArray) {
        entryContainer.removeAllViews();
        for (Entry entry : entryArray) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // With a null parent, the row's root layout attributes from XML are ignored; addView
            // below gives it the container's default layout params.
            View view = layoutInflater.inflate(AppResourceIds.LayoutRes.entry_card_view_item, null, false);

            if (itemClickListener != null) {
                view.setOnClickListener(itemClickListener);
            } else {
                // Without a listener the rows do not react to taps.
                view.setClickable(false);
            }

            Drawable drawable = Theme.createRippleBackground();
            view.setBackgroundDrawable(drawable);

            TextView primaryTextView = (TextView) view.findViewById(AppResourceIds.IdRes.text_primary);
            primaryTextView.setText(entry.title);
            // A row that is not highlighted keeps the title color from the layout.
            if (entry.highlighted) {
                primaryTextView.setTextColor(Theme.getThemeColor());
            }

            TextView secondaryTextView = (TextView) view.findViewById(AppResourceIds.IdRes.text_secondary);
            // A null or empty subtitle hides the second line with GONE, so the row takes no space
            // for it.
            if (entry.subtitle != null && entry.subtitle.length() > 0) {
                secondaryTextView.setVisibility(VISIBLE);
                secondaryTextView.setText(entry.subtitle);
            } else {
                secondaryTextView.setVisibility(GONE);
            }

            ImageView iconView = (ImageView) view.findViewById(AppResourceIds.IdRes.icon);
            // An id of 0 or less leaves the icon from the layout unchanged.
            if (entry.iconResId > 0) {
                Drawable drawable2 = Theme.createDisabledBackground(entry.iconResId);
                iconView.setImageDrawable(drawable2);
            }

            // The tag is the entry's string, which the shared listener can read back to tell which
            // row was tapped.
            view.setTag(entry.tag);

            entryContainer.addView(view);
        }
    }
}

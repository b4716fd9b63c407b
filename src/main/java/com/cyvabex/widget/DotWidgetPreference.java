/*
 * Settings entry whose widget area holds a marker view, shown only while the entry is flagged new.
 * The flag is stored in isNew and applied on every bind; setNew also updates the most recently
 * bound marker at once.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.R;
import android.util.AttributeSet;
import android.view.View;

import com.cyvabex.resources.ResourceIds;

public class DotWidgetPreference extends Preference {
    private View settingView;
    private boolean isNew = false;

    public DotWidgetPreference(Context context) {
        this(context, null);
    }

    public DotWidgetPreference(Context context, AttributeSet attrs) {
        // The default style is the support library preferenceStyle attribute, falling back to the
        // platform one when the theme does not define it.
        this(context, attrs, android.support.v4.content.res.TypedArrayUtils.getAttr(context, R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public DotWidgetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
       this(context, attrs, defStyleAttr, 0);
    }

    public DotWidgetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Puts the marker view into every bound row, so the lookup in onBindViewHolder finds it.
        setWidgetLayoutResource(ResourceIds.LayoutRes.setting_item_new);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        // Looked up again on every bind, so it refers to the latest bound row.
        settingView = view.itemView.findViewById(ResourceIds.IdRes.setting_item_new);
        settingView.setVisibility(this.isNew ? View.VISIBLE : View.GONE);
    }

    public final void setNew(boolean isNew) {
        // settingView stays null until onBindViewHolder has run at least once. The flag is stored either way
        // and applied then.
        if (settingView != null) {
            settingView.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
        // this mean we should update settingView when a view has bind again;
        this.isNew = isNew;
    };
}

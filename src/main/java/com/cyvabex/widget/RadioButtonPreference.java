/*
 * A preference row with a radio button widget. The checked value lives in the preference and is
 * copied into the button on each bind. Clicks on the row or on the button only notify the
 * listener, so the listener must call setChecked to change the selection.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.cyvabex.R;

public class RadioButtonPreference extends Preference {
	public interface OnRadioButtonClickListener {
		void onRadioButtonClick(RadioButtonPreference preference);
	}

	public RadioButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWidgetLayoutResource(R.layout.radio_button_preference_widget);
	}

	public RadioButtonPreference(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.preferenceStyle);
	}

	public RadioButtonPreference(Context context) {
		this(context, null);
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View layout = holder.itemView;
		// The button from the latest bind is kept so setChecked can update it directly.
		radioButton = (RadioButton) layout.findViewById(R.id.radio_button);
		radioButton.setChecked(checked);
		radioButton.setOnClickListener(clickListener);
		layout.setOnClickListener(clickListener);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onRadioButtonClick(RadioButtonPreference.this);
			}
		}
	};
	public OnRadioButtonClickListener listener;

	public final void setChecked(boolean checked) {
		// Unchanged values are ignored; otherwise the bound button, if any, is updated and
		// notifyChanged asks for a rebind.
		if (checked != this.checked) {
			this.checked = checked;
			if (radioButton != null) {
				radioButton.setChecked(checked);
			}
			notifyChanged();
		}
	}

	private boolean checked;
	private RadioButton radioButton;
}

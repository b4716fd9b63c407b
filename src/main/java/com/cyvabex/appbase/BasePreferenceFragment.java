package com.cyvabex.appbase;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.cyvabex.helper.AndroidUtils;

/**
 * Base class of Preference Fragment.
 * <p>
 * {@link #onViewCreated(android.view.View, android.os.Bundle)} applies 8dp horizontal padding to the whole content.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
	
	/**
	 * Adds and sets up the fragment's preferences.
	 */
	public abstract void onCreatePreferences();
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		onCreatePreferences();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 8dp in pixels. For example, density 3.0 gives 24px. Top and bottom padding are set to
		// zero.
		int padding = (int) (8.0f * AndroidUtils.getDensity(getActivity()));
		view.setPadding(padding, 0, padding, 0);
	}
	
}

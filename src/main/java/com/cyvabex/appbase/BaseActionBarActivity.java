package com.cyvabex.appbase;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyvabex.app.JApplication;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.theme.Theme;

public class BaseActionBarActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Theme.getCurrentTheme().appTheme);
		AndroidUtils.setTranslucentStatusBar(this, Theme.getThemeBackgroundIdOrDefault());
		AndroidUtils.applyLocale(this);
		
		// Only tablets may rotate. All other devices are locked to portrait.
		boolean isTablet = AndroidUtils.isTablet(this);
		if (!isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * The locale is applied again because a configuration change can replace it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AndroidUtils.applyLocale(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JApplication.onForeground();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JApplication.onBackground();
	}
	
	/**
	 * Every call resets the returned resources to the default configuration, so values such as
	 * font scale stay at defaults whatever the device settings are. The locale that applyLocale
	 * set is kept.
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		config.locale = resources.getConfiguration().locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}

}

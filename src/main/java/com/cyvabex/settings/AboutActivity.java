package com.cyvabex.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.R;
import com.cyvabex.theme.Theme;

public class AboutActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.setTranslucentStatusBar(this, Theme.getAboutBackground());
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.tv_about_version)).setText("v " + VersionActivity.VersionFragment.getVersionName(this));
        ((TextView) findViewById(R.id.tv_copyright)).setText(R.string.copyright);
    }

    /**
     * These handlers are public and take a single View, which is the signature Android needs for a
     * method named in a layout's onClick attribute. The three link handlers below have the same
     * form.
     */
    public void onVersionClick(View view) {
        startActivity(new Intent(this, VersionActivity.class));
    }

    public void onLegalClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.legal_url))));
    }

    public void onTermsClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url))));
    }

    public void onPrivacyClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))));
    }
}

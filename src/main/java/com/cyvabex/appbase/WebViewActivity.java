/*
 * Shows a URL in a JavaScript-enabled WebView under a toolbar titled from a string resource.
 * launch puts the URL, the title resource id and a back-behaviour flag into the intent, and
 * onCreate reads them. Back either closes the screen or steps through the page history.
 */
package com.cyvabex.appbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;

public class WebViewActivity extends BaseActionBarActivity {
    private WebView webView;

    private boolean finishOnBackPressed;

    public static void launch(Context context, String url, int titleResId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title_resource_id", titleResId);
        // launch always sets this to true, so back closes the activity. Intents built elsewhere
        // without the extra get false, and back then walks the WebView history first.
        intent.putExtra("finish_on_back_pressed", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_web);
        
        Intent intent = getIntent();
        final String title = getString(intent.getIntExtra("title_resource_id", 0));
        AndroidUtils.setupToolbarWithTitle(this, title);
        
        webView = (WebView) findViewById(ResourceIds.IdRes.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        if (intent.hasExtra("web_url")) {
            String url = intent.getStringExtra("web_url");
            webView.loadUrl(url);
        }
        
        finishOnBackPressed = intent.getBooleanExtra("finish_on_back_pressed", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the activity and is still passed to the superclass for its own handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page only when the flag is false and the WebView has history;
        // otherwise the activity closes.
        if (finishOnBackPressed || !webView.canGoBack()) {
            super.onBackPressed();
        }
        else {
            webView.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where onCreate never assigned the view; clearing the
        // field stops later use of a destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

}

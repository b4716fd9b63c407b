/*
 * Shows a thin horizontal ProgressBar over the top of a WebView while a page loads and hides it
 * once progress reaches 100.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带ProgressBar的webView
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Full width and 10 px high at (0, 0), as a child in the WebView's absolute layout.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 10, 0, 0));
		addView(progressBar);

		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moves the bar to the current scroll offset so it stays at the top-left of the visible
		// area.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public final class ProgressChromeClient extends WebChromeClient {

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again, so the next page load
			// makes it reappear.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}

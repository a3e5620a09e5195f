/*
 * Builds its screen in code as one full-window WebView with JavaScript on, then loads the URL from
 * the launching intent's "link" extra.
 */
package br.com.melmetra.tvcamara;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the YouTube watch page given in the "link" extra.
 */
public class YoutubeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webview = new WebView(this);
		setContentView(webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Keeps the page's redirects inside this WebView.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("link"));
	}
}

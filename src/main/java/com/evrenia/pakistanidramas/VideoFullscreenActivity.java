package com.evrenia.pakistanidramas;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the video of the "videoId" extra full screen in its embed player page.
 */
public class VideoFullscreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// The embed page's player runs on JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		// A missing extra makes the path end in "null" through string concatenation.
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId"));
	}
}

package com.zalbetra.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the video tip page given in the "videoURL" extra. The "lang" extra goes with the request as
 * its Accept-Language.
 */
public class VideoTipWebView extends Activity {

	static String TAG = VideoTipWebView.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("videoURL");
		String lang = getIntent().getStringExtra("lang");
		Log.d(TAG, "videoURL = " + url + ", lang = " + lang);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		Map<String, String> headers = new HashMap<String, String>();
		if (lang != null)
			headers.put("Accept-Language", lang);
		webView.loadUrl(url, headers);
	}
}

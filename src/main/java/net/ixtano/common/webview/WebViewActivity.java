/*
 * Activity that inflates the webview layout and loads the page named by the "url" string extra of
 * its starting intent, with no other WebView setup.
 */
package net.ixtano.common.webview;

import android.os.Bundle;
import android.webkit.WebView;

import net.ixtano.common.R;
import net.ixtano.common.ui.ActivityBase;

/**
 * 内置浏览器：打开 intent 中 "url" 指定的页面
 */
public class WebViewActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_main);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

/*
 * Chrome client for a Browser's WebView that writes a debug log entry under Browser.TAG whenever a
 * page raises a JavaScript alert, then defers to the default WebChromeClient handling.
 */
package com.zalralia.hairfashion.app;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalralia.hairfashion.util.CrashHandler;

class BrowserChromeClient extends WebChromeClient {

	final Browser browser;

	BrowserChromeClient(Browser browser) {
		this.browser = browser;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		CrashHandler.logDebug(Browser.TAG, "弹窗对话框");
		return super.onJsAlert(view, url, message, result);
	}
}

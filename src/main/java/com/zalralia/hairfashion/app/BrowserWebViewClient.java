package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralia.hairfashion.util.CrashHandler;

class BrowserWebViewClient extends WebViewClient {

	final Browser browser;
	
	BrowserWebViewClient(Browser browser) {
		this.browser = browser;
	}
	
	@Override  
	public void onPageFinished(WebView view, String url) {  
		super.onPageFinished(view, url);  
		// loadError works as an error flag. onReceivedError sets it to 1, so the cover is marked
		// successful only when the load had no error, and the flag is reset for the next load.
		if(this.browser.loadError == 0) {
			this.browser.loadingCover.onRefreshSuccess();
		}
		this.browser.loadError = 0;
		CrashHandler.logDebug(Browser.TAG, "onPageFinished");
	}  

	@Override  
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
		super.onReceivedError(view, errorCode, description, failingUrl);  
		this.browser.loadError = 1;
		// show() is called only when the cover is hidden, so it is never shown twice.
		if(!this.browser.loadingCover.isShowing()) {
			this.browser.loadingCover.show();
		}
		this.browser.loadingCover.onRefreshFailed();
		CrashHandler.logDebug(Browser.TAG, "onReceivedError");
	}

	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		// hand mail, map and phone links to external apps
		if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {  
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
			this.browser.startActivity(intent);  
			return true;  
		}  
		// All other URLs get the default WebView handling.
		return super.shouldOverrideUrlLoading(view, url);  
	}
	
}

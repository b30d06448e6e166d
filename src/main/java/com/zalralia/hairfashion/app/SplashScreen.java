/*
 * Shows the splash layout and at once asks ForumApiClient.loadBase for base configuration, handing
 * it the SplashCallback made in initListener; what happens after the load is left to that
 * callback.
 */
package com.zalralia.hairfashion.app;

import android.os.Bundle;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.ApiConfigHandler;

public class SplashScreen extends BaseActivity {

	private ApiConfigHandler listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		initListener();
		ForumApiClient.getInstance().loadBase(this.listener);
	}

	private void initListener() {
		this.listener = new SplashCallback(this);
	}
}

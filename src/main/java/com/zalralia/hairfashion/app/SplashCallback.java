/*
 * Handles the API configuration load started by the splash screen. Failure and no-network replies
 * show a toast and close the splash, and server messages are ignored. On success a
 * SplashNavigateTask is posted to run two seconds later.
 */
package com.zalralia.hairfashion.app;

import android.os.Handler;

import com.zalralia.hairfashion.api.ApiConfigHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class SplashCallback extends ApiConfigHandler {
	
	final SplashScreen screen;
	
	SplashCallback(SplashScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onServerMessage(String message) {
		
	}
	
	@Override
	public void onError() {
		ToastUtil.showToast(this.screen.getApplicationContext(), "操作失败, 请重试");
		this.screen.finish();
	}

	@Override
	public void onPrepare() {
		ToastUtil.showToast(this.screen.getApplicationContext(), "无法检测到可用网络");
		this.screen.finish();
	}

	@Override
	public void onApiLoaded() {
		// new Handler() binds to the calling thread's Looper, so this callback must run on a
		// thread that has one.
		new Handler().postDelayed(new SplashNavigateTask(this), 2000L);
	}
	
}

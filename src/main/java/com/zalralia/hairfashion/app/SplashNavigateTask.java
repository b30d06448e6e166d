/*
 * Opens Plaza from the splash screen, reached through the callback, and then finishes the splash
 * so Back does not return to it.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;

class SplashNavigateTask implements Runnable {
	
	final SplashCallback callback;
	
	SplashNavigateTask(SplashCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		this.callback.screen.startActivity(new Intent(this.callback.screen.getApplicationContext(), Plaza.class));
		this.callback.screen.finish();
	}
	
}

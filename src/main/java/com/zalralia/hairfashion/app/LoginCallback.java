/*
 * Handles the outcome of a login request started from the Login activity. Each failure path shows
 * a toast and then closes Login's loading dialog. Success logs the username, closes the dialog,
 * broadcasts the exit action, opens Plaza and finishes Login.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;

import com.zalralia.hairfashion.api.LoginHandler;
import com.zalralia.hairfashion.po.CookieInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * 	登录回调
 *
 */
class LoginCallback extends LoginHandler {
	
	/**
	 * Holds the Login activity. Every callback reads its application context and loadingDialog, so
	 * the activity must outlive the request.
	 */
	LoginCallback(Login login) {
		this.login = login;
	}
	
	final Login login;
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(login.getApplicationContext(), message);
		login.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		ToastUtil.showToast(login.getApplicationContext(), "登陆失败, 请重新登陆");
		login.loadingDialog.dismiss();
	}

	@Override
	public void onPrepare() {
		ToastUtil.showToast(login.getApplicationContext(),
				"无法检测到可用网络");
		login.loadingDialog.dismiss();
	}

	@Override
	public void onLoginSuccess(CookieInfo cookie, UserInfo userInfo) {
		CrashHandler.logDebug(Login.TAG, "用户" + userInfo.getUsername()
				+ "登陆成功");
		login.loadingDialog.dismiss();
		login.sendBroadcast(new Intent("com.zalralia.hairfashion.action.ACTION_EXIT"));
		login.startActivity(new Intent(login.getApplicationContext(),
				Plaza.class));
		login.finish();
	}
	
}

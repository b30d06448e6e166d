/*
 * Reports a verification-code request back to the Login screen. onStart starts Login's countdown.
 * The other callbacks only show a toast for a server message, an error, a missing network or a
 * sent code, and none of them stops the countdown.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.SendCodeHandler;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * 	加载验证码回调
 *
 */
class LoginSendCodeCallback extends SendCodeHandler {
	
	LoginSendCodeCallback(Login login) {
		this.login = login;
	}
	
	final Login login;
	
	@Override
	public void onStart() {
		login.startCountdown();
	}

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(login.getApplicationContext(), message);
	}

	@Override
	public void onError() {
		ToastUtil.showToast(login.getApplicationContext(),
				"加载失败, 请重新加载");
	}

	@Override
	public void onPrepare() {
		ToastUtil.showToast(login.getApplicationContext(),
				"无法检测到可用网络");
	}

	@Override
	public void onCodeSent() {
		ToastUtil.showToast(login.getApplicationContext(),
				"验证码已发送至您的手机");
	}
	
}

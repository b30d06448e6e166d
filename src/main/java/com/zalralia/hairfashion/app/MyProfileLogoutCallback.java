/*
 * Applies the reply to a logout request from MyProfile. Failures go through onServerMessage, which
 * dismisses loadingDialog and shows a toast. On success, the local session is cleared, ACTION_EXIT
 * is broadcast, and Plaza is started.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;

import com.zalralia.hairfashion.api.LogoutHandler;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.util.ToastUtil;

class MyProfileLogoutCallback extends LogoutHandler {

	final MyProfile activity;

	MyProfileLogoutCallback(MyProfile activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.getApplicationContext(), message);
	}

	@Override
	public void onLoggedOut() {
		// The session is cleared before the exit broadcast and before Plaza opens, so neither step
		// sees the old login.
		SessionManager.getInstance().clearSession();
		activity.sendBroadcast(new Intent(
				"com.zalralia.hairfashion.action.ACTION_EXIT"));
		activity.startActivity(new Intent(activity.getApplicationContext(),
				Plaza.class));
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		// A failed logout leaves the session in place, and the user stays on the profile screen.
		onServerMessage("退出失败");
	}

	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}
}

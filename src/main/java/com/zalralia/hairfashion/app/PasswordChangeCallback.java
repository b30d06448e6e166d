/*
 * Handles the reply to changing the command value shown on MemberProfile. Errors, no network and
 * forbidden replies go through onServerMessage, which shows a toast and closes the loading dialog.
 * A lost login shows the offline dialog. On success the new value is shown in commandView.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.RefreshPasswordHandler;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * 	修改回调
 *
 */
class PasswordChangeCallback extends RefreshPasswordHandler {
	
	PasswordChangeCallback(MemberProfile profile) {
		this.profile = profile;
	}
	
	final MemberProfile profile;

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(profile.getApplicationContext(), message);
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		onServerMessage("口令更改失败, 请重试");
	}

	@Override
	public void onNotLoggedIn() {
		profile.loadingDialog.dismiss();
		profile.offlineDialog.show();
	}

	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}

	@Override
	public void onForbidden() {
		onServerMessage("口令更改失败, 请重试");
	}

	@Override
	public void onPasswordRefreshed(String password) {
		// The server's new value replaces the text in commandView, which the profile loader fills
		// with passwd.
		profile.commandView.setText(password);
		profile.loadingDialog.dismiss();
	}
	
}

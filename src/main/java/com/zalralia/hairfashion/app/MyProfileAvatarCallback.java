/*
 * Applies the reply to an avatar upload started from MyProfile. Every failure goes through
 * onServerMessage, which shows a toast and dismisses loadingDialog. A missing login shows
 * offlineDialog instead. On success, the new avatar value is broadcast with the
 * ACTION_MODIFY_PROFILE action so that receivers can update the profile.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;

import com.zalralia.hairfashion.api.UploadAvatarHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class MyProfileAvatarCallback extends UploadAvatarHandler {

	final MyProfile activity;

	MyProfileAvatarCallback(MyProfile activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(activity.getApplicationContext(), message);
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onNotLoggedIn() {
		activity.loadingDialog.dismiss();
		activity.offlineDialog.show();
	}

	@Override
	public void onError() {
		// Errors and forbidden replies share one message and the toast-and-dismiss path of
		// onServerMessage.
		onServerMessage("头像修改失败, 请重试");
	}

	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}

	@Override
	public void onForbidden() {
		onServerMessage("头像修改失败, 请重试");
	}

	@Override
	public void onAvatarUploaded(String avatar) {
		activity.loadingDialog.dismiss();
		Intent intent = new Intent(
				"com.zalralia.hairfashion.action.ACTION_MODIFY_PROFILE");
		// Mode 7 together with the avatar string in "value" is what receivers of this action read.
		intent.putExtra("mode", 7);
		intent.putExtra("value", avatar);
		activity.sendBroadcast(intent);
	}
}

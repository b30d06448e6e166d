/*
 * Handles the reply to saving one profile field on the ModifyProfile screen. Failures show a toast
 * or the offline dialog and close the loading dialog. On success it broadcasts the modify-profile
 * action carrying the screen's mode extra and the new value. It then closes the dialog, shows a
 * success toast and finishes.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;

import com.zalralia.hairfashion.api.ModifyUserInfoHandler;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * 	保存回调
 *
 */
class ModifyProfileCallback extends ModifyUserInfoHandler {

	ModifyProfileCallback(ModifyProfile profile) {
		this.profile = profile;
	}
	
	final ModifyProfile profile;
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(profile.getApplicationContext(), message);
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		ToastUtil.showToast(profile.getApplicationContext(), "操作失败, 请重试");
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onNotLoggedIn() {
		profile.offlineDialog.show();
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onPrepare() {
		ToastUtil.showToast(profile.getApplicationContext(),
				"无法检测到可用网络");
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onModifySuccess() {
		Intent intent = new Intent("com.zalralia.hairfashion.action.ACTION_MODIFY_PROFILE");
		intent.putExtra("mode", profile.getIntent().getIntExtra("mode", 0));
		// Mode 3 sends selectedGender as the value. Every other mode sends inputField's text as a
		// String, including the default 0 used when the extra is absent.
		if (profile.getIntent().getIntExtra("mode", 0) == 3) {
			intent.putExtra("value", profile.selectedGender);
		} else {
			intent.putExtra("value",
					profile.inputField.getText().toString());
		}
		profile.sendBroadcast(intent);
		profile.loadingDialog.dismiss();
		ToastUtil.showToast(profile.getApplicationContext(), "修改成功");
		profile.finish();
	}
	
}

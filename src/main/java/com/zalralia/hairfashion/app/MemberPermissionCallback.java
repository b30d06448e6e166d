/*
 * Handles the reply to a member-permission update on the MemberProfile screen. Errors, no network
 * and forbidden replies all go through onServerMessage, which shows a toast and closes the loading
 * dialog. A lost login shows the offline dialog instead. On success it notifies observers with
 * code 3 and sets result 7. It then finishes the screen when the requested permission was 5, and
 * otherwise reloads the profile through onLoadingCoverRefresh.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * 	编辑回调
 *
 */
class MemberPermissionCallback extends UpdateMemberPermissionHandler {
	
	MemberPermissionCallback(MemberProfile profile, int permission) {
		super(permission);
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
		onServerMessage("操作失败, 请重试");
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
		onServerMessage("操作失败, 请重试");
	}

	@Override
	public void onPermissionUpdated() {
		ObserverRegistry.getInstance().notifyObservers(3);
		profile.setResult(7);
		if (permission == 5) {
			profile.loadingDialog.dismiss();
			profile.finish();
		} else {
			// The loading dialog stays open here. The reload started by onLoadingCoverRefresh is
			// left to close it.
			profile.onLoadingCoverRefresh();
		}
	}
	
}

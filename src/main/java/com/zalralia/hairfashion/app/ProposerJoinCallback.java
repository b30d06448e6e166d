/*
 * Handles the reply to a permission update for a join applicant. Failures show a toast and dismiss
 * the loading dialog, and a not-logged-in reply swaps the loading dialog for the offline dialog.
 * On success, observers are notified with code 3, and the screen sets result code 7 and finishes,
 * so the activity that started it receives that result.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class ProposerJoinCallback extends UpdateMemberPermissionHandler {
	
	final ProposerProfile profile;
	
	ProposerJoinCallback(ProposerProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(this.profile.getApplicationContext(), message);
		this.profile.loadingDialog.dismiss();
	}
	
	@Override
	public void onError() {
		onServerMessage("操作失败, 请重试");
	}
	
	@Override
	public void onNotLoggedIn() {
		this.profile.loadingDialog.dismiss();
		this.profile.offlineDialog.show();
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
		this.profile.loadingDialog.dismiss();
		this.profile.setResult(7);
		this.profile.finish();
	}
	
}

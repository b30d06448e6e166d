/*
 * Reports the result of a join request from the Experts screen. Each outcome except not-logged-in
 * becomes a toast through onServerMessage, which also dismisses the loading dialog, and success
 * also refreshes the experts list.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.MasterJoinHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class ExpertsApplyCallback extends MasterJoinHandler{

	final Experts experts;
	
	ExpertsApplyCallback(Experts experts) {
		super();
		this.experts = experts;
	}

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(experts.getApplicationContext(), message);
		experts.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		onServerMessage("拜师失败, 请重新拜师");
	}

	/**
	 * Shows the offline dialog instead of a toast.
	 */
	@Override
	public void onNotLoggedIn() {
		experts.loadingDialog.dismiss();
		experts.offlineDialog.show();
	}

	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}

	@Override
	public void onForbidden() {
		onServerMessage("拜师失败, 请重新拜师");
	}

	@Override
	public void onMasterJoined() {
		// Shows the success toast before starting a visible refresh of the list.
		onServerMessage("拜师成功");
		experts.listView.setRefreshing();
		experts.onRefresh(experts.listView);
	}

}

/*
 * Handles the reply to a quit request from the Community screen, dismissing the loading dialog on
 * every outcome, toasting failures and no network, and opening the offline dialog when not logged
 * in.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;

import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.po.CommunityExtraInfo;
import com.zalralia.hairfashion.util.ToastUtil;

class CommunityQuitCallback extends QuitVillageHandler {

	final Community owner;

	CommunityQuitCallback(Community owner) {
		this.owner = owner;
	}


	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(owner.getApplicationContext(), message);

		owner.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		onServerMessage("操作失败, 请重试");
	}

	@Override
	public void onNotLoggedIn() {
		owner.offlineDialog.show();

		owner.loadingDialog.dismiss();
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
	public void onQuit() {
		// The village id comes from the CommunityExtraInfo that CommunityRefreshCallback stored on
		// joinView; success reloads the page and returns result 6 with that id as fid.
		CommunityExtraInfo extra = (CommunityExtraInfo) owner.joinView.getTag();

		owner.listView.setRefreshing();
		owner.onRefresh(owner.listView);

		Intent data = new Intent();
		data.putExtra("fid", extra.getVillageId());
		owner.setResult(6, data);

		owner.loadingDialog.dismiss();
	}
}

/*
 * Handles the reply to applying to join a village's master from the village list. Failures show a
 * toast and dismiss the loading dialog, and a not-logged-in reply shows the offline dialog. On
 * success a success toast is shown, and the list is set to its refreshing state and reloaded by
 * calling the screen's onRefresh directly.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.MasterJoinHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class VillageJoinCallback extends MasterJoinHandler {
	
	final Villages villages;
	
	VillageJoinCallback(Villages villages) {
		this.villages = villages;
	}
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(this.villages.getApplicationContext(), message);
		this.villages.loadingDialog.dismiss();
	}
	
	@Override
	public void onError() {
		onServerMessage("拜师失败, 请重新拜师");
	}
	
	@Override
	public void onNotLoggedIn() {
		this.villages.loadingDialog.dismiss();
		this.villages.offlineDialog.show();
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
		onServerMessage(this.villages.getString(R.string.apply_join) + "成功");
		// setRefreshing comes first, so the list already shows a refresh in progress when the
		// reload starts.
		this.villages.listView.setRefreshing();
		this.villages.onRefresh(this.villages.listView);
	}
	
}

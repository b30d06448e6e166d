/*
 * Handles the reply to quitting a village from the MyApplyVillage list. Errors, no network and
 * forbidden replies all go through onServerMessage, which shows a toast and closes the loading
 * dialog. On success the selected village leaves the backing list and the adapter is refreshed,
 * and observers then get code 7.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * 	退出回调
 *
 */
class MyApplyVillageDeleteCallback extends QuitVillageHandler {

	MyApplyVillageDeleteCallback(MyApplyVillage myVillage) {
		this.village = myVillage;
	}
	
	final MyApplyVillage village;
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(village.getApplicationContext(), message);
		village.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		onServerMessage("操作失败, 请重试");
	}

	@Override
	public void onNotLoggedIn() {
		village.offlineDialog.show();
		village.loadingDialog.dismiss();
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
		village.villages.remove(village.selectedVillage);
		village.adapter.notifyDataSetChanged();
		// When the last entry has just been removed, a pull refresh is shown and onRefresh is
		// called directly. The screen then reloads from the server rather than staying empty.
		if (village.villages.size() == 0) {
			village.listView.setRefreshing();
			village.onRefresh(village.listView);
		}
		village.loadingDialog.dismiss();
		ObserverRegistry.getInstance().notifyObservers(7);
	}
	
}

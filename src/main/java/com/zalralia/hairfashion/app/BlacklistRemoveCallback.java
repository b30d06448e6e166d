/*
 * Handles the reply to a permission change sent from the Blacklist screen. Error, forbidden and
 * no-network replies all go through onServerMessage, which shows a toast and dismisses the loading
 * dialog, while a not-logged-in reply swaps that dialog for the offline dialog.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class BlacklistRemoveCallback extends UpdateMemberPermissionHandler {

	BlacklistRemoveCallback(Blacklist blacklist) {
		this.blacklist = blacklist;
	}
	
	/**
	 * Shared by every callback for the screen's dialogs, list and search flag.
	 */
	final Blacklist blacklist;
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(blacklist.getApplicationContext(), message);
		blacklist.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		onServerMessage("特赦失败, 请重新操作");
	}

	@Override
	public void onNotLoggedIn() {
		blacklist.loadingDialog.dismiss();
		blacklist.offlineDialog.show();
	}

	@Override
	public void onPrepare() {
		// No network takes the same toast-and-dismiss path as a server message.
		onServerMessage("无法检测到可用网络");
	}

	@Override
	public void onForbidden() {
		onServerMessage("特赦失败, 请重新操作");
	}

	@Override
	public void onPermissionUpdated() {
		// Success reloads the whole list rather than removing a row locally.
		blacklist.listView.setRefreshing();
		blacklist.onRefresh(blacklist.listView);
		blacklist.loadingDialog.dismiss();
		// Observers get code 3 only in search mode. Otherwise only this list refreshes.
		if (blacklist.isSearchMode)
			ObserverRegistry.getInstance().notifyObservers(3);
	}
	
}

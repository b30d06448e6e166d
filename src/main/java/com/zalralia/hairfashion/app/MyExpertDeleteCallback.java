/*
 * Applies the reply to a QuitVillageHandler request made from MyExpertActivity. Every failure goes
 * through onServerMessage, which shows a toast and dismisses loadingDialog. onNotLoggedIn shows
 * offlineDialog instead of a toast. onQuit removes selectedVillage from items, refreshes the list,
 * shows the empty cover when no rows remain, and notifies observers with code 5.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class MyExpertDeleteCallback extends QuitVillageHandler {

	final MyExpertActivity activity;

	MyExpertDeleteCallback(MyExpertActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		// The toast uses the application context rather than the activity.
		ToastUtil.showToast(activity.getApplicationContext(), message);
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		onServerMessage("操作失败, 请重试");
	}

	@Override
	public void onNotLoggedIn() {
		// A closed screen has no window for the dialog.
		if (!activity.isFinishing()) {
			activity.offlineDialog.show();
		}
		activity.loadingDialog.dismiss();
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
		// selectedVillage must be set by the activity before the request is sent. It is removed by
		// List.remove, which compares with equals.
		activity.items.remove(activity.selectedVillage);
		activity.adapter.notifyDataSetChanged();
		if (activity.items.size() == 0) {
			activity.loadingCover.show();
			activity.loadingCover.onRefreshNothing();
		}
		activity.loadingDialog.dismiss();
		ObserverRegistry.getInstance().notifyObservers(5);
	}

}

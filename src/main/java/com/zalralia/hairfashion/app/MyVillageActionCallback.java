/*
 * Reacts to the outcome of leaving a village from the user's village list screen, working directly
 * on that activity's fields. Every failure path shows a toast through onServerMessage, which also
 * dismisses the loading dialog. On success the selected village is removed, the adapter is
 * refreshed, an emptied list shows the cover in its "nothing" state, and observers are notified
 * with code 6.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.util.ObserverRegistry;

class MyVillageActionCallback extends QuitVillageHandler  {
	
	final MyVilliageActivity activity;
	
	MyVillageActionCallback(MyVilliageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(this.activity.getApplicationContext(), message);
		this.activity.loadingDialog.dismiss();
	}
	
	@Override
	public void onError() {
		onServerMessage("操作失败, 请重试");
	}
	
	@Override
	public void onNotLoggedIn() {
		this.activity.offlineDialog.show();
		this.activity.loadingDialog.dismiss();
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
		// selectedVillage must be set before the quit request is sent; if it is not in items,
		// remove leaves the list unchanged.
		this.activity.items.remove(this.activity.selectedVillage);
		this.activity.adapter.notifyDataSetChanged();
		if(this.activity.items.size() == 0) {
			this.activity.loadingCover.show();
			this.activity.loadingCover.onRefreshNothing();
		}
		this.activity.loadingDialog.dismiss();
		ObserverRegistry.getInstance().notifyObservers(6);
	}
	
}

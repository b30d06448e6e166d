/*
 * Applies the full expert-village list reply to the Villages screen. The whole list arrives at
 * once, so success replaces the adapter contents and closes the footer. It also detaches the
 * scroll listener, so the footer no longer reacts to scrolling, then completes any active pull
 * refresh and marks the cover successful. Server-message and not-logged-in replies add a toast or
 * the offline dialog and then reuse onError. A no-network reply sets the cover's no-network state,
 * and a forbidden reply is shown as an empty result with paging stopped.
 */
package com.zalralia.hairfashion.app;


import com.zalralia.hairfashion.api.AllExpertVillageHandler;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class VillagesRefreshCallback extends AllExpertVillageHandler {
	
	final Villages villages;
	
	VillagesRefreshCallback(Villages villages) {
		this.villages = villages;
	}
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(this.villages.getApplicationContext(), message);
		onError();
	}
	
	@Override
	public void onError() {
		this.villages.loadingCover.onRefreshFailed();
		this.villages.footerView.onRefreshFailed();
		if(this.villages.listView.isRefreshing()) {
			this.villages.listView.onRefreshComplete();
		}
	}
	
	@Override
	public void onNotLoggedIn() {
		this.villages.offlineDialog.show();
		onError();
	}
	
	@Override
	public void onPrepare() {
		this.villages.loadingCover.onRefreshNoNetwork();
		this.villages.footerView.onRefreshFailed();
		ToastUtil.showToast(this.villages.getApplicationContext(), "无法检测到可用网络");
		if(this.villages.listView.isRefreshing()) {
			this.villages.listView.onRefreshComplete();
		}
	}
	
	@Override
	public void onForbidden() {
		this.villages.loadingCover.onRefreshNothing();
		this.villages.footerView.onRefreshComplete();
		this.villages.listView.getRefreshableView().setOnScrollListener(null);
		if(this.villages.listView.isRefreshing()) {
			this.villages.listView.onRefreshComplete();
		}
	}
	
	@Override
	public void onAllExpertVillages(List villageList) {
		// An empty villageList leaves the adapter empty, and the cover is still set to success.
		this.villages.adapter.clear();
		this.villages.adapter.addAll(villageList);
		this.villages.footerView.onRefreshComplete();
		this.villages.listView.getRefreshableView().setOnScrollListener(null);
		if(this.villages.listView.isRefreshing()) {
			this.villages.listView.onRefreshComplete();
		}
		this.villages.loadingCover.onRefreshSuccess();
	}
	
}

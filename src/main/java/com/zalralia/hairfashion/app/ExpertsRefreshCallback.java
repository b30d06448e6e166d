/*
 * Applies the outcome of loading all expert villages to the Experts screen's loading cover, footer
 * and list; every path ends the pull-to-refresh indicator only if it is running.
 */
package com.zalralia.hairfashion.app;


import com.zalralia.hairfashion.api.AllExpertVillageHandler;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class ExpertsRefreshCallback extends AllExpertVillageHandler{

	final Experts experts;
	
	ExpertsRefreshCallback(Experts experts) {
		super();
		this.experts = experts;
	}

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(experts.getApplicationContext(), message);
		// A server message is shown and then treated as a failed load.
		onError();
	}

	@Override
	public void onError() {
		experts.loadingCover.onRefreshFailed();
		experts.footerView.onRefreshFailed();
		if (experts.listView.isRefreshing()) {
			experts.listView.onRefreshComplete();
		}
	}

	@Override
	public void onNotLoggedIn() {
		// Not logged in shows the offline dialog, then fails the load like an error.
		experts.offlineDialog.show();
		onError();
	}

	@Override
	public void onPrepare() {
		experts.loadingCover.onRefreshNoNetwork();
		experts.footerView.onRefreshFailed();
		ToastUtil.showToast(experts.getApplicationContext(), "无法检测到可用网络");
		if (experts.listView.isRefreshing()) {
			experts.listView.onRefreshComplete();
		}
	}

	@Override
	public void onForbidden() {
		// Forbidden is shown as an empty result: the cover reports nothing found and the list's
		// scroll listener is removed.
		experts.loadingCover.onRefreshNothing();
		experts.footerView.onRefreshComplete();
		experts.listView.getRefreshableView().setOnScrollListener(null);
		if (experts.listView.isRefreshing()) {
			experts.listView.onRefreshComplete();
		}
	}

	@Override
	public void onAllExpertVillages(List expertVillageList) {
		// The adapter contents are replaced, not appended, and the cover shows success last.
		experts.adapter.clear();
		experts.adapter.addAll(expertVillageList);
		experts.footerView.onRefreshComplete();
		experts.listView.getRefreshableView().setOnScrollListener(null);
		if (experts.listView.isRefreshing()) {
			experts.listView.onRefreshComplete();
		}
		experts.loadingCover.onRefreshSuccess();
	}

}

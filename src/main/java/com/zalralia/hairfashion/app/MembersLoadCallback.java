/*
 * Applies a loaded page of members to the Members screen. onError steps pageNumber back so the
 * same page is asked for again. It also marks the cover and footer as failed and ends any pull
 * refresh. onServerMessage and onNotLoggedIn run onError after a toast or the offline dialog.
 */
package com.zalralia.hairfashion.app;


import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.MemberListHandler;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

/**
 * 	加载回调
 *
 */
class MembersLoadCallback extends MemberListHandler {
	
	MembersLoadCallback(Members members, LoadType loadType) {
		super(loadType);
		this.members = members;
	}
	
	final Members members;
	
	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(members.getApplicationContext(), message);
		onError();
	}

	@Override
	public void onError() {
		members.pageNumber--;
		members.loadingCover.onRefreshFailed();
		members.footerView.onRefreshFailed();
		if (members.listView.isRefreshing()) {
			members.listView.onRefreshComplete();
		}
	}

	@Override
	public void onNotLoggedIn() {
		members.offlineDialog.show();
		onError();
	}

	@Override
	public void onPrepare() {
		members.pageNumber--;
		members.loadingCover.onRefreshNoNetwork();
		members.footerView.onRefreshFailed();
		ToastUtil.showToast(members.getApplicationContext(),
				"无法检测到可用网络");
		if (members.listView.isRefreshing()) {
			members.listView.onRefreshComplete();
		}
	}

	@Override
	public void onForbidden() {
		// Forbidden shows the cover's nothing state and detaches the scroll listener so no further
		// page loads. Unlike the failure paths, it leaves pageNumber unchanged.
		members.loadingCover.onRefreshNothing();
		members.footerView.onRefreshComplete();
		members.listView.getRefreshableView().setOnScrollListener(
				null);
		if (members.listView.isRefreshing()) {
			members.listView.onRefreshComplete();
		}
	}

	@Override
	public void onMembersLoaded(List members) {
		// Only PULL clears the adapter first. Any other load type appends to the rows already
		// shown.
		if (loadType == LoadType.PULL) {
			this.members.adapter.clear();
		}
		this.members.adapter.addAll(members);
		// A page with fewer than 20 items counts as the last. With 19 items, the footer completes
		// and the scroll listener is removed. With 20, footerView becomes the scroll listener so
		// scrolling can fetch the next page.
		if (members.size() < 20) {
			this.members.footerView.onRefreshComplete();
			this.members.listView.getRefreshableView().
					setOnScrollListener(null);
		} else {
			this.members.footerView.onRefreshSuccess();
			this.members.listView.getRefreshableView().
					setOnScrollListener(this.members.footerView);
		}
		if (this.members.listView.isRefreshing()) {
			this.members.listView.onRefreshComplete();
		}
		this.members.loadingCover.onRefreshSuccess();
	}
	
}

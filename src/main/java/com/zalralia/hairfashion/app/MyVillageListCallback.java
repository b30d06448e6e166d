/*
 * Applies the results of loading the user's village list to the owning activity. Every handler
 * branches on the load type given at construction: PULL drives the full-screen loading cover and
 * the pull-to-refresh list, and SCROLL drives the footer view. Each handler first returns if the
 * activity is null or finishing, so a late reply does not touch a closing screen. On success, a
 * PULL with fewer than ten rows stops paging by removing the scroll listener, and either load type
 * replaces the list contents.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.ExpertVillageListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class MyVillageListCallback extends ExpertVillageListHandler {
	
	final MyVilliageActivity activity;
	
	/**
	 * The load type is handed to the superclass and read back as this.loadType in every handler.
	 */
	MyVillageListCallback(MyVilliageActivity activity, LoadType loadType) {
		super(loadType);
		this.activity = activity;
	}
	
	@Override
	public void onServerMessage(String message) {
		if(this.activity == null || this.activity.isFinishing())  return;
		ToastUtil.showToast(this.activity.context, message, Toast.LENGTH_SHORT);
		switch(this.loadType) {
		case PULL:
			this.activity.loadingCover.onRefreshFailed();
			// The list's refresh is completed only while it reports refreshing, so a PULL that has
			// no active refresh leaves the list untouched.
			if(this.activity.listView.isRefreshing()) {
				this.activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			this.activity.footerView.onRefreshFailed();
			break;
		}
	}
	
	@Override
	public void onError() {
		if(this.activity == null || this.activity.isFinishing())  return;
		switch(this.loadType) {
		case PULL:
			this.activity.loadingCover.onRefreshFailed();
			if(this.activity.listView.isRefreshing()) {
				this.activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			// A SCROLL error ends the footer with a retry message instead of the failed state that
			// the other failure handlers use.
			this.activity.footerView.onRefreshComplete("加载失败, 请重新加载");
			break;
		}
	}
	
	@Override
	public void onNotLoggedIn() {
		if(this.activity == null || this.activity.isFinishing())  return;
		// The offline dialog is shown first, and then the PULL or SCROLL views are reset as they
		// are for other failures.
		this.activity.offlineDialog.show();
		switch(this.loadType) {
		case PULL:
			this.activity.loadingCover.onRefreshFailed();
			if(this.activity.listView.isRefreshing()) {
				this.activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			this.activity.footerView.onRefreshFailed();
			break;
		}
	}
	
	@Override
	public void onPrepare() {
		if(this.activity == null || this.activity.isFinishing())  return;
		ToastUtil.showToast(this.activity.context, "无法检测到可用网络", Toast.LENGTH_SHORT);
		switch(this.loadType) {
		case PULL:
			this.activity.loadingCover.onRefreshFailed();
			if(this.activity.listView.isRefreshing()) {
				this.activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			this.activity.footerView.onRefreshFailed();
			break;
		}
	}
	
	@Override
	public void onForbidden() {
		if(this.activity == null || this.activity.isFinishing())  return;
		switch(this.loadType) {
		case PULL:
			// A forbidden reply is shown as an empty result: PULL shows the cover in its "nothing"
			// state and closes the footer, and SCROLL only closes the footer.
			this.activity.loadingCover.show();
			this.activity.loadingCover.onRefreshNothing();
			if(this.activity.listView.isRefreshing()) {
				this.activity.listView.onRefreshComplete();
			}
			this.activity.footerView.onRefreshComplete();
			break;
		case SCROLL:
			this.activity.footerView.onRefreshComplete();
			break;
		}
	}
	
	@Override
	public void onExpertVillagesLoaded(List villages) {
		if(this.activity == null || this.activity.isFinishing())  return;
		switch(this.loadType) {
		case PULL:
			this.activity.loadingCover.onRefreshSuccess();
			if(this.activity.listView.isRefreshing()) {
				this.activity.listView.onRefreshComplete();
			}
			// fewer than a full page means there is nothing more to load
			if(villages.size() < 10) {
				// For example, 7 villages close the footer and detach the scroll listener, so
				// scrolling no longer reaches the footer; 10 villages leave the footer ready and
				// make it the scroll listener.
				this.activity.footerView.onRefreshComplete();
				this.activity.listView.getRefreshableView().setOnScrollListener(null);
			}else {
				this.activity.footerView.onRefreshSuccess();
				this.activity.listView.getRefreshableView().setOnScrollListener(this.activity.footerView);
			}
			// Rows are replaced rather than appended, so a PULL shows exactly the returned
			// villages, and an empty reply brings the cover back in its "nothing" state.
			this.activity.items.clear();
			this.activity.items.addAll(villages);
			this.activity.adapter.notifyDataSetChanged();
			if(this.activity.items.size() == 0) {
				this.activity.loadingCover.show();
				this.activity.loadingCover.onRefreshNothing();
			}
			break;
		case SCROLL:
			this.activity.footerView.onRefreshComplete();
			// group_my has no pages: the reply lists every village again, so it replaces the rows.
			// The scroll listener set by the last full PULL page stays in place.
			this.activity.items.clear();
			this.activity.items.addAll(villages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		}
	}
	
}

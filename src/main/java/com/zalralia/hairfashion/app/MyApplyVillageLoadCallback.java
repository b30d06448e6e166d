/*
 * Applies the result of loading the applied-village list to MyApplyVillage, branching on the load
 * type: PULL reloads from the first page and SCROLL appends the next one. Every callback returns
 * at once when the activity is null or finishing, so no view is touched after the screen closes.
 * PULL paths drive loadingCover and the pull header, while SCROLL paths drive only footerView.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.ApplyVillageListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

/**
 * 	加载回调
 *
 */
class MyApplyVillageLoadCallback extends ApplyVillageListHandler {
	
	MyApplyVillageLoadCallback(MyApplyVillage village, LoadType loadType) {
		super(loadType);
		this.village = village;
	}
	
	final MyApplyVillage village;
	
	@Override
	public void onServerMessage(String message) {
		// The guard comes before the toast, so a closing screen shows no message.
		if (village == null || village.isFinishing()) {
			return;
		}
		ToastUtil.showToast(village.context, message, Toast.LENGTH_SHORT);
		// PULL failures reset the cover and pull header. SCROLL failures touch only the footer,
		// and step pageNumber back so the failed page is requested again. onForbidden leaves it
		// unchanged.
		switch (loadType) {
		case PULL:
			village.loadingCover.onRefreshFailed();
			if (village.listView.isRefreshing()) {
				village.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			village.pageNumber--;
			village.footerView.onRefreshFailed();
		default:
			break;
		}
	}

	@Override
	public void onError() {
		if (village == null || village.isFinishing()) {
			return;
		}
		switch (loadType) {
		case PULL:
			village.loadingCover.onRefreshFailed();
			if (village.listView.isRefreshing()) {
				village.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			village.pageNumber--;
			// A SCROLL error puts its failure text on the footer through onRefreshComplete. The
			// other SCROLL failure paths call onRefreshFailed instead.
			village.footerView.onRefreshComplete("加载失败, 请重新加载");
		default:
			break;
		}
	}

	@Override
	public void onNotLoggedIn() {
		if (village == null || village.isFinishing()) {
			return;
		}
		village.offlineDialog.show();
		switch (loadType) {
		case PULL:
			village.loadingCover.onRefreshFailed();
			if (village.listView.isRefreshing()) {
				village.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			village.pageNumber--;
			village.footerView.onRefreshFailed();
		default:
			break;
		}
	}

	@Override
	public void onPrepare() {
		if (village == null || village.isFinishing()) {
			return;
		}
		ToastUtil.showToast(village.context, "无法检测到可用网络", Toast.LENGTH_SHORT);
		switch (loadType) {
		case PULL:
			village.loadingCover.onRefreshFailed();
			if (village.listView.isRefreshing()) {
				village.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			village.pageNumber--;
			village.footerView.onRefreshFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onForbidden() {
		if (village == null || village.isFinishing()) {
			return;
		}
		switch (loadType) {
		case PULL:
			// Forbidden on PULL shows the cover in its nothing state and completes the footer. It
			// keeps pageNumber and the current list contents.
			village.loadingCover.show();
			village.loadingCover.onRefreshNothing();
			if (village.listView.isRefreshing()) {
				village.listView.onRefreshComplete();
			}
			village.footerView.onRefreshComplete();
			break;
		case SCROLL:
			village.footerView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onApplyVillagesLoaded(List villages) {
		if (village == null || village.isFinishing()) {
			return;
		}
		switch (loadType) {
		case PULL:
			// A successful PULL resets pageNumber to 1 for the reloaded first page.
			village.pageNumber = 1;
			village.loadingCover.onRefreshSuccess();
			if (village.listView.isRefreshing()) {
				village.listView.onRefreshComplete();
			}
			// Fewer than 10 items marks the last page. With 7 items, the footer completes and the
			// scroll listener is removed. With 10, footerView stays the scroll listener so more
			// can load.
			if (villages.size() < 10) {
				village.footerView.onRefreshComplete();
				village.listView.getRefreshableView().
						setOnScrollListener(null);
			} else {
				village.footerView.onRefreshSuccess();
				village.listView.getRefreshableView().
						setOnScrollListener(village.footerView);
			}
			// The backing list is cleared and refilled in place for the adapter, and an empty
			// result then shows the cover's nothing state.
			village.villages.clear();
			village.villages.addAll(villages);
			village.adapter.notifyDataSetChanged();
			if (village.villages.size() == 0) {
				village.loadingCover.show();
				village.loadingCover.onRefreshNothing();
			}
			break;
		case SCROLL:
			// A SCROLL page only appends, so the scroll listener stays as the last PULL left it.
			village.footerView.onRefreshComplete();
			village.villages.addAll(villages);
			village.adapter.notifyDataSetChanged();
		default:
			break;
		}
		
	}
	
}

/*
 * Applies the result of loading the collection list to MyCollectionActivity, either as a
 * pull-to-refresh (PULL) that replaces the rows or as the next page on scroll (SCROLL) that is
 * appended. Each callback returns when the activity is null or finishing. Every failure except
 * onForbidden steps pageNumber back by one, so the page that failed is not counted as loaded. PULL
 * failures mark loadingCover as failed and end the pull animation, while SCROLL failures mark
 * footerView. On success, a PULL decides from the page size whether scrolling may load more.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.MyCollectionHandler;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class MyCollectionLoadCallback extends MyCollectionHandler {

	final MyCollectionActivity activity;

	MyCollectionLoadCallback(MyCollectionActivity activity, LoadType type) {
		super(type);
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Undoes the page step for the failed request, for example 3 back to 2.
		activity.pageNumber--;
		ToastUtil.showToast(activity.context, message, Toast.LENGTH_SHORT);

		switch (loadType) {
		case PULL:
			activity.loadingCover.onRefreshFailed();
			// onRefreshComplete is only called while the pull animation is actually running.
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			activity.footerView.onRefreshFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.pageNumber--;

		switch (loadType) {
		case PULL:
			activity.loadingCover.onRefreshFailed();
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			// After a network error on scroll, the footer shows a retry message instead of the
			// plain failed state used by the other failures.
			activity.footerView.onRefreshComplete("加载失败, 请重新加载");
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotLoggedIn() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.pageNumber--;
		// The login dialog shows for both load types, before the list state is reset below.
		activity.offlineDialog.show();

		switch (loadType) {
		case PULL:
			activity.loadingCover.onRefreshFailed();
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			activity.footerView.onRefreshFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPrepare() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.pageNumber--;
		ToastUtil.showToast(activity.context, "无法检测到可用网络",
				Toast.LENGTH_SHORT);

		switch (loadType) {
		case PULL:
			activity.loadingCover.onRefreshFailed();
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			activity.footerView.onRefreshFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onForbidden() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Forbidden keeps pageNumber and is treated like an empty result. PULL shows the empty
		// cover and closes the footer, while SCROLL only closes the footer.
		switch (loadType) {
		case PULL:
			activity.loadingCover.show();
			activity.loadingCover.onRefreshNothing();
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			activity.footerView.onRefreshComplete();
			break;
		case SCROLL:
			activity.footerView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCollectionsLoaded(List result) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		switch (loadType) {
		case PULL:
			activity.loadingCover.onRefreshSuccess();
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			// a short first page means there is nothing more to load on scroll
			if (result.size() < 10) {
				// For example, a first page of 7 rows closes the footer and removes the scroll
				// listener, so no SCROLL load follows. A page of 10 rows makes footerView the
				// listener again, so it can fetch more.
				activity.footerView.onRefreshComplete();
				activity.listView.getRefreshableView()
						.setOnScrollListener(null);
			} else {
				activity.footerView.onRefreshSuccess();
				activity.listView.getRefreshableView()
						.setOnScrollListener(activity.footerView);
			}
			// PULL throws away the old rows. If the reply was empty, the check below shows the
			// empty cover.
			activity.collections.clear();
			activity.collections.addAll(result);
			activity.adapter.notifyDataSetChanged();
			if (activity.collections.size() == 0) {
				activity.loadingCover.show();
				activity.loadingCover.onRefreshNothing();
			}
			break;
		case SCROLL:
			// SCROLL adds the page after the rows already shown. The scroll listener stays
			// attached here even when the page is short.
			activity.footerView.onRefreshComplete();
			activity.collections.addAll(result);
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}

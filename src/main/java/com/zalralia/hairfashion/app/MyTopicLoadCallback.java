/*
 * Applies the result of loading MyTopicActivity's topics, either as a pull-to-refresh (PULL) that
 * replaces the rows or as a scroll load (SCROLL) that appends them. Each callback returns when the
 * activity is null or finishing. PULL failures mark loadingCover as failed and end the pull
 * animation, while SCROLL failures mark footerView. No page counter is changed here. On PULL
 * success, the size of the first page decides whether footerView stays the list's scroll listener
 * for loading more.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.TopicListHandler;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class MyTopicLoadCallback extends TopicListHandler {

	final MyTopicActivity activity;

	MyTopicLoadCallback(MyTopicActivity activity, LoadType type) {
		super(type);
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		ToastUtil.showToast(activity.context, message, Toast.LENGTH_SHORT);

		switch (loadType) {
		case PULL:
			// A failed pull leaves the topics already in items on screen.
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
	public void onError() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		switch (loadType) {
		case PULL:
			activity.loadingCover.onRefreshFailed();
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			break;
		case SCROLL:
			// After a network error on scroll, the footer shows a retry message instead of the
			// plain failed state.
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

		// The login dialog shows for both load types, and then the list state is reset.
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

		// Forbidden is treated as an empty result. PULL shows the empty cover and closes the
		// footer, while SCROLL only closes the footer.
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

	@SuppressWarnings("rawtypes")
	@Override
	public void onTopicsLoaded(List result) {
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
				// For example, 9 topics close the footer and remove the scroll listener, so no
				// more pages are asked for. 10 topics make footerView the listener again.
				activity.footerView.onRefreshComplete();
				activity.listView.getRefreshableView()
						.setOnScrollListener(null);
			} else {
				activity.footerView.onRefreshSuccess();
				activity.listView.getRefreshableView()
						.setOnScrollListener(activity.footerView);
			}
			// The old topics are dropped. An empty reply ends with the empty cover below.
			activity.items.clear();
			activity.items.addAll(result);
			activity.adapter.notifyDataSetChanged();
			if (activity.items.size() == 0) {
				activity.loadingCover.show();
				activity.loadingCover.onRefreshNothing();
			}
			break;
		case SCROLL:
			// The new page goes after the existing topics. The scroll listener stays attached here
			// even when this page is short.
			activity.footerView.onRefreshComplete();
			activity.items.addAll(result);
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}

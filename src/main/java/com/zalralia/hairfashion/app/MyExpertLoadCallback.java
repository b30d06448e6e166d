/*
 * Applies the result of loading MyExpertActivity's group list for a pull-to-refresh (PULL) or for
 * a scroll load (SCROLL). Each callback returns when the activity is null or finishing, and none
 * of them changes any page counter. PULL failures mark loadingCover as failed and end the pull
 * animation, while SCROLL failures mark footerView. Success on PULL replaces items and uses the
 * row count to decide whether scroll loading stays on. Success on SCROLL also replaces the rows,
 * as its comment explains.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.ExpertVillageListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class MyExpertLoadCallback extends ExpertVillageListHandler {

	final MyExpertActivity activity;

	MyExpertLoadCallback(MyExpertActivity activity, LoadType type) {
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
			// Failure on PULL leaves the rows already in items on screen.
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
	public void onExpertVillagesLoaded(List result) {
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
				// For example, 4 groups on a pull close the footer and remove the scroll listener.
				// 10 or more groups make footerView the listener again.
				activity.footerView.onRefreshComplete();
				activity.listView.getRefreshableView()
						.setOnScrollListener(null);
			} else {
				activity.footerView.onRefreshSuccess();
				activity.listView.getRefreshableView()
						.setOnScrollListener(activity.footerView);
			}
			// The old rows are dropped. An empty reply falls through to the empty cover below.
			activity.items.clear();
			activity.items.addAll(result);
			activity.adapter.notifyDataSetChanged();
			if (activity.items.size() == 0) {
				activity.loadingCover.show();
				activity.loadingCover.onRefreshNothing();
			}
			break;
		case SCROLL:
			// group_my has no pages: the reply lists every group again, so it replaces the rows. The
			// scroll listener is left as it was.
			activity.footerView.onRefreshComplete();
			activity.items.clear();
			activity.items.addAll(result);
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}

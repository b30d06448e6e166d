/*
 * Applies the reply to a request that cancels one favorite in MyCollectionActivity, working
 * directly on that activity's fields. Each callback first returns when the activity is null or
 * finishing, and every one except onForbidden then dismisses loadingDialog. Failures end with a
 * toast or with offlineDialog. Success removes selectedCollection from collections, redraws the
 * list, shows the empty cover if nothing is left, and notifies observers with code 2.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.CancelFavoriteHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class MyCollectionDeleteCallback extends CancelFavoriteHandler {

	final MyCollectionActivity activity;

	MyCollectionDeleteCallback(MyCollectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		// A finishing screen is about to lose its window, so its dialogs and toasts are skipped.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.context, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void onError() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.context, "取消失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onForbidden() {

	}

	@Override
	public void onNotLoggedIn() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.loadingDialog.dismiss();
		activity.offlineDialog.show();
	}

	@Override
	public void onPrepare() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.context, "无法检测到可用网络",
				Toast.LENGTH_SHORT);
	}

	@Override
	public void onFavoriteCancelled() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.loadingDialog.dismiss();
		// selectedCollection must be set by the activity before the request is sent. If it is not
		// in the list, nothing is removed, but the adapter is still notified.
		activity.collections.remove(activity.selectedCollection);
		activity.adapter.notifyDataSetChanged();
		// When the last favorite is removed, the cover's empty state replaces the blank list.
		if (activity.collections.size() == 0) {
			 activity.loadingCover.show();
			 activity.loadingCover.onRefreshNothing();
		}
		ObserverRegistry.getInstance().notifyObservers(2);
	}
}

/*
 * Each callback returns early when MyTopicActivity is null or finishing, and leaves the activity's
 * dialogs and list alone in that case. The failure callbacks show a toast or offlineDialog.
 * onDeleted removes selectedTopic from items, refreshes the adapter, switches to the empty cover
 * when no topics remain, and notifies observers with code 4.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.api.DeleteMyThreadHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * Deletes one topic through DeleteMyThreadHandler. onDeleted is the success path, and every
 * outcome dismisses loadingDialog.
 */
class MyTopicDeleteCallback extends DeleteMyThreadHandler {

	final MyTopicActivity activity;

	MyTopicDeleteCallback(MyTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServerMessage(String message) {
		// A finishing activity gets no dialog or toast calls.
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
		ToastUtil.showToast(activity.context, "删除失败", Toast.LENGTH_SHORT);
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
	public void onDeleted() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.loadingDialog.dismiss();
		// selectedTopic must be set by the activity before the delete is sent. List.remove matches
		// it with equals, and a missing entry leaves the list unchanged.
		activity.items.remove(activity.selectedTopic);
		activity.adapter.notifyDataSetChanged();
		// Deleting the last topic replaces the blank list with the cover's empty state.
		if (activity.items.size() == 0) {
		activity.loadingCover.show();
		activity.loadingCover.onRefreshNothing();
		}
		// Observers are notified only after the local list has changed.
		ObserverRegistry.getInstance().notifyObservers(4);
	}

}

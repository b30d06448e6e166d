/*
 * Handles the server's reply to removing the current post from favourites in InvitationDetail.
 * Every outcome dismisses the activity's loading dialog. A failure shows a toast, a missing login
 * opens the offline dialog, and success updates the cached post flags and the share panel, then
 * notifies observers.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.CancelFavoriteHandler;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class CancelCollectCallback extends CancelFavoriteHandler
{
	final InvitationDetail activity;
	
	CancelCollectCallback(InvitationDetail activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onServerMessage(String message)
	{
		activity.loadingDialog.dismiss();
		
		ToastUtil.showToast(
			activity.getApplicationContext(), message);
	}
	
	@Override
	public void onError()
	{
		onServerMessage("取消收藏失败, 请重试");
	}
	
	@Override
	public void onNotLoggedIn()
	{
		activity.loadingDialog.dismiss();
		activity.offlineDialog.show();
	}
	
	@Override
	public void onPrepare()
	{
		onServerMessage("无法检测到可用网络");
	}
	
	/**
	 * A forbidden reply is reported with the same retry toast as a generic error, through onError
	 * and then onServerMessage.
	 */
	@Override
	public void onForbidden()
	{
		onError();
	}

	/**
	 * Needs villageText to already carry the InvitationExtraInfo tag that DetailLoadCallback
	 * stores, so it must only run after a detail load. Setting hasCollected to 0 and re-enabling
	 * collect mirrors the check a fresh load makes.
	 */
	@Override
	public void onFavoriteCancelled()
	{
		((InvitationExtraInfo) activity.villageText.getTag()).setHasCollected(0);
		activity.sharePanel.setCollectEnable(true);
		
		ToastUtil.showToast(
			activity.getApplicationContext(), "取消收藏成功");
		
		activity.loadingDialog.dismiss();
		
		ObserverRegistry.getInstance().notifyObservers(2);
	}
}

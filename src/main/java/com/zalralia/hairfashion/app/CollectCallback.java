/*
 * Handles the server's reply to adding the current post to favourites in InvitationDetail. Every
 * path dismisses the loading dialog. Errors, forbidden and no-network replies show a toast, and a
 * missing login opens the offline dialog. Success marks the post collected, disables the collect
 * action and notifies observers with 1.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.CollectThreadHandler;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class CollectCallback extends CollectThreadHandler
{
	final InvitationDetail activity;
	
	CollectCallback(InvitationDetail activity)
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
		onServerMessage("收藏失败, 请重试");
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
	
	@Override
	public void onForbidden()
	{
		onError();
	}
	
	/**
	 * HasCollected 1 is the value DetailLoadCallback tests to disable collect, so the panel stays
	 * as a fresh load would show it. Needs the villageText tag to be set first.
	 */
	@Override
	public void onCollected()
	{
		((InvitationExtraInfo) activity.villageText.getTag()).setHasCollected(1);
		activity.sharePanel.setCollectEnable(false);
		
		ToastUtil.showToast(
			activity.getApplicationContext(), "收藏成功");
		
		activity.loadingDialog.dismiss();

		ObserverRegistry.getInstance().notifyObservers(1);
	}
}

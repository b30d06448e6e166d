package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.StickTopicHandler;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * Handles the result of pinning the subject. Errors, forbidden and no network all end in
 * onServerMessage.
 */
class TopCallback extends StickTopicHandler
{
	final InvitationDetail activity;
	
	TopCallback(InvitationDetail activity)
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
		onServerMessage("置顶失败, 请重试");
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
	 * Sets displayOrder to 1, turns the top action off, and notifies observers with code 9.
	 */
	@Override
	public void onTopped()
	{
		((InvitationExtraInfo) activity.villageText.getTag()).setDisplayOrder(1);
		activity.sharePanel.setTopEnable(false);
		activity.loadingDialog.dismiss();
		
		ObserverRegistry.getInstance().notifyObservers(9);
	}
}

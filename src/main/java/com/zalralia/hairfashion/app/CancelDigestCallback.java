/*
 * Handles the server's reply to removing the digest mark from the post shown in InvitationDetail.
 * Failures dismiss the loading dialog and show a toast, and a missing login opens the offline
 * dialog. Success clears digest on the tagged InvitationExtraInfo, re-enables the digest action
 * and notifies observers with 9, without a success toast.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.EssenceThreadHandler;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class CancelDigestCallback extends EssenceThreadHandler
{
	final InvitationDetail activity;
	
	CancelDigestCallback(InvitationDetail activity)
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
		onServerMessage("取消加精失败, 请重试");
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
	 * Needs the InvitationExtraInfo tag on villageText from an earlier detail load. Digest 0
	 * matches the != 1 test DetailLoadCallback uses to enable the action.
	 */
	@Override
	public void onEssenceAdded()
	{
		((InvitationExtraInfo) activity.villageText.getTag()).setDigest(0);
		activity.sharePanel.setDigestEnable(true);
		activity.loadingDialog.dismiss();
		
		ObserverRegistry.getInstance().notifyObservers(9);
	}
}

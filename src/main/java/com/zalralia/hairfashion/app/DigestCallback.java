/*
 * Handles the server's reply to marking the post in InvitationDetail as digest. Failures dismiss
 * the loading dialog and show a toast, and a missing login opens the offline dialog. Success sets
 * digest to 1 on the tagged InvitationExtraInfo, disables the digest action and notifies observers
 * with 9.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.EssenceThreadHandler;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class DigestCallback extends EssenceThreadHandler
{
	final InvitationDetail activity;
	
	DigestCallback(InvitationDetail activity)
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
		onServerMessage("加精失败, 请重试");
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
	 * Needs the InvitationExtraInfo tag from a prior detail load. Digest 1 is the value that makes
	 * DetailLoadCallback disable the action.
	 */
	@Override
	public void onEssenceAdded()
	{
		((InvitationExtraInfo) activity.villageText.getTag()).setDigest(1);
		activity.sharePanel.setDigestEnable(false);
		activity.loadingDialog.dismiss();
		
		ObserverRegistry.getInstance().notifyObservers(9);
	}
}

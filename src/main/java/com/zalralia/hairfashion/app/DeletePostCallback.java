/*
 * Handles the server's reply to deleting the post shown in InvitationDetail. Failures dismiss the
 * loading dialog and show a toast, and a missing login opens the offline dialog. Success notifies
 * observers with 9, dismisses the dialog and closes the activity.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.DeleteThreadHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class DeletePostCallback extends DeleteThreadHandler
{
	final InvitationDetail activity;
	
	DeletePostCallback(InvitationDetail activity)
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
		onServerMessage("删帖失败, 请重试");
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
	
	@Override
	public void onDeleted()
	{
		ObserverRegistry.getInstance().notifyObservers(9);
		
		// The dialog is dismissed before finish() so it is not left showing over a closing
		// activity.
		activity.loadingDialog.dismiss();
		activity.finish();
	}
}

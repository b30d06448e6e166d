package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.ReportSubjectHandler;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * Handles the result of reporting the subject. Every failure path dismisses the loading dialog.
 */
class ReportCallback extends ReportSubjectHandler
{
	final InvitationDetail activity;
	
	ReportCallback(InvitationDetail activity)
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
		onServerMessage("举报失败, 请重试");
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
	public void onReported()
	{
		// Success changes no subject flag and notifies no observers.
		ToastUtil.showToast(
			activity.getApplicationContext(), "已举报");
		
		activity.loadingDialog.dismiss();
	}
}

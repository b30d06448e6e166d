/*
 * Applies the result of loading one page of a post and its replies to InvitationDetail. Success
 * stores the post's InvitationExtraInfo as the villageText tag, which the other callbacks read
 * later. It also sets the share panel and comment count, then fills the adapter, replacing it on a
 * pull load and appending otherwise. Failures step activity.page back and update the loading
 * cover, the footer and the list's refresh state.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.InvitationDetailHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class DetailLoadCallback extends InvitationDetailHandler
{
	final InvitationDetail activity;
	
	DetailLoadCallback(InvitationDetail activity, LoadType loadType)
	{
		super(loadType);
		this.activity = activity;
	}
	
	/**
	 * The server text is shown as a toast, then handled like any error, so the page is stepped
	 * back here too.
	 */
	@Override
	public void onServerMessage(String message)
	{
		ToastUtil.showToast(
			activity.getApplicationContext(), message);
		
		onError();
	}
	
	@Override
	public void onError()
	{
		// Errors, server messages and missing logins all step the page counter back by one through
		// this method. onForbidden does not.
		--activity.page;
		
		activity.loadingCover.onRefreshFailed();
		activity.footerView.onRefreshFailed();
		
		if (activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
	}
	
	@Override
	public void onNotLoggedIn()
	{
		activity.offlineDialog.show();

		onError();
	}
	
	@Override
	public void onPrepare()
	{
		--activity.page;

		activity.loadingCover.onRefreshNoNetwork();
		activity.footerView.onRefreshFailed();
		
		ToastUtil.showToast(
			activity.getApplicationContext(), "无法检测到可用网络");
		
		// The refresh is only ended when one is in progress, in every branch, so the pull
		// indicator never stays spinning.
		if (activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
	}
	
	@Override
	public void onForbidden()
	{
		// A forbidden load shows an empty cover, marks the footer finished and removes the scroll
		// listener, so no further pages are requested.
		activity.loadingCover.onRefreshNothing();
		activity.footerView.onRefreshComplete();
		
		activity.listView.getRefreshableView()
			.setOnScrollListener(null);
		
		if (activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
	}
	
	@Override
	public void onInvitationDetailLoaded(
		InvitationExtraInfo subject, List items)
	{
		activity.villageText.setTag(subject);
		activity.villageText.setText("来自：" + subject.getVillageName());

		// Each action stays enabled unless its flag is exactly 1. For example, hasCollected 0
		// leaves collect on, and 1 turns it off.
		activity.sharePanel.setCollectEnable(subject.getHasCollected() != 1);
		activity.sharePanel.setDigestEnable(subject.getDigest() != 1);
		activity.sharePanel.setTopEnable(subject.getDisplayOrder() != 1);
		
		// A missing "level" extra defaults to 4, so admin actions stay off. Only levels 1 and 2
		// turn them on.
		int level = activity.getIntent().getIntExtra("level", 4);
		activity.sharePanel.setAdminEnable(level == 1 || level == 2);

		activity.toolsBar.setToolsBarImageMenuCM(subject.getReplyNum() > 0,
			R.id.action_comment, String.valueOf(subject.getReplyNum()));
		
		if (loadType == LoadType.PULL)
			activity.adapter.clearItems();
		
		activity.adapter.addItems(items);

		// A page with fewer than 10 items is treated as the last one: the footer is finished and
		// detached as scroll listener. A full page of 10 or more keeps footerView listening, so
		// scrolling can trigger the next load.
		if (items.size() < 10)
		{
			activity.footerView.onRefreshComplete();
			
			activity.listView.getRefreshableView()
				.setOnScrollListener(null);
		}
		else
		{
			activity.footerView.onRefreshSuccess();
			
			activity.listView.getRefreshableView()
				.setOnScrollListener(activity.footerView);
		}
		
		if (activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		
		activity.loadingCover.onRefreshSuccess();
	}
}

/*
 * Reverses a like on a post or reply in InvitationDetail's adapter. Failures dismiss the loading
 * dialog and show a toast, and a missing login opens the offline dialog. On success it updates the
 * first adapter item whose ID equals threadId with the server's new count. It then resets the like
 * icon on each inflated row bound to that ID.
 */
package com.zalralia.hairfashion.app;

import android.view.View;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.CancelLikeHandler;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * Handles the result of an unlike. It extends CancelLikeHandler, and success arrives through
 * onLikeCancelled, which here clears hasLiked.
 */
class UnlikeCallback extends CancelLikeHandler
{
	final InvitationDetail activity;

	UnlikeCallback(InvitationDetail activity, int invitationId)
	{
		super(invitationId);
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
		onServerMessage("操作失败, 请重试");
	}
	
	@Override
	public void onNotLoggedIn()
	{
		activity.loadingDialog.dismiss();
		activity.offlineDialog.show();
	}
	
	/**
	 * Shows the no-network toast directly after dismissing the dialog, with the same effect as
	 * routing through onServerMessage.
	 */
	@Override
	public void onPrepare()
	{
		activity.loadingDialog.dismiss();
		
		ToastUtil.showToast(
			activity.getApplicationContext(), "无法检测到可用网络");
	}
	
	@Override
	public void onForbidden()
	{
		onError();
	}
	
	@Override
	public void onLikeCancelled(int likeNum)
	{
		InvitationInfo item = null;
		
		// Linear scan in adapter order. The break after the first match means only one model
		// object takes the new count, and if there is no match nothing but the dialog changes.
		for (int i = 0; i < activity.adapter.getCount(); ++i)
		{
			item = (InvitationInfo) activity.adapter.getItem(i);
			
			if (item.getInvitationId() == threadId)
			{
				item.setHasLiked(0);
				item.setLikeNum(likeNum);
				
				// update every inflated row that shows this invitation
				for (View convertView : activity.adapter.getItemViews())
				{
					InvitationAdapter.ViewHolder holder = (InvitationAdapter.ViewHolder) convertView.getTag();
					
					// The tag on likeLayout is refreshed on each bind, so only rows currently
					// showing this ID are repainted. Rows are edited in place, without
					// notifyDataSetChanged.
					if (((InvitationInfo) holder.likeLayout.getTag())
						.getInvitationId() == threadId)
					{
						holder.likeIcon.setImageResource(R.drawable.ic_like_default);
						holder.likeCount.setText(String.valueOf(likeNum));
					}
				}
				break;
			}
		}

		// Reached on both found and not-found paths, so the loading dialog is always closed on
		// success.
		activity.loadingDialog.dismiss();
	}
}

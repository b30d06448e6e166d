/*
 * Fills an applicant's profile screen from a member-profile reply. Every failure marks the loading
 * cover as failed and dismisses the loading dialog. Server messages and the no-network case also
 * show a toast, and a not-logged-in reply also shows the offline dialog. On success the views are
 * filled, the profile object is attached to the name view, and the cover is marked successful.
 */
package com.zalralia.hairfashion.app;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.MemberProfileHandler;
import com.zalralia.hairfashion.po.MemberProfileInfo;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class ProposerProfileCallback extends MemberProfileHandler {
	
	final ProposerProfile profile;
	
	ProposerProfileCallback(ProposerProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(this.profile.getApplicationContext(), message);
		this.profile.loadingCover.onRefreshFailed();
		this.profile.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		this.profile.loadingCover.onRefreshFailed();
		this.profile.loadingDialog.dismiss();
	}

	@Override
	public void onNotLoggedIn() {
		this.profile.offlineDialog.show();
		this.profile.loadingCover.onRefreshFailed();
		this.profile.loadingDialog.dismiss();
	}

	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}

	@Override
	public void onForbidden() {
		this.profile.loadingCover.onRefreshFailed();
		this.profile.loadingDialog.dismiss();
	}

	@Override
	public void onProfileLoaded(int isManage, String passwd, MemberProfileInfo profile, List perms) {
		ImageLoader.getInstance().displayImage(profile.getFace(), this.profile.portraitView, ImageUtil.defaultOptions());
		// An empty or null province falls back to a fixed unknown label, and an empty signature
		// falls back to a fixed placeholder sentence in the same way.
		this.profile.regionView.setText(TextUtils.isEmpty(profile.getResideProvince()) ? "未知" : profile.getResideProvince());
		this.profile.signatureView.setText(TextUtils.isEmpty(profile.getSign()) ? 
				"TA很懒, 什么都没有留下" : (profile.getSign()));
		this.profile.nameView.setText(profile.getUsername());
		// The whole reply object is stored as the name view's tag, where it can be read back with
		// getTag.
		this.profile.nameView.setTag(profile);
		this.profile.proposerView.setText(profile.getUsername() + this.profile.getString(R.string.apply_join_village));
		// Gender 1 shows 男 and 2 shows 女; any other value, including 0, keeps the unknown label.
		String genderString = "未知";
		if(profile.getGender() == 2) {
			genderString = "女";
		}else if(profile.getGender() == 1) {
			genderString = "男";
		}
		this.profile.genderView.setText(genderString);
		this.profile.loadingCover.onRefreshSuccess();
		this.profile.loadingDialog.dismiss();
	}
}

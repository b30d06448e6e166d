/*
 * Fills the MemberProfile screen from a loaded profile: portrait, region, signature, name and
 * gender. Depending on isManage and whose profile it is, it then shows either the command row or
 * the permission list. Every failure path marks loadingCover as failed and closes the loading
 * dialog. onNotLoggedIn also opens the offline dialog, and onServerMessage also shows a toast,
 * which onPrepare uses for its no-network text.
 */
package com.zalralia.hairfashion.app;

import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.api.MemberProfileHandler;
import com.zalralia.hairfashion.po.MemberProfileInfo;
import com.zalralia.hairfashion.po.MemberProfilePermissionInfo;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

/**
 * 	个人主页加载回调
 *
 */
class MemberProfileLoadCallback extends MemberProfileHandler {
	
	MemberProfileLoadCallback(MemberProfile profile) {
		this.profile = profile;
	}
	
	final MemberProfile profile;

	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(profile.getApplicationContext(), message);
		profile.loadingCover.onRefreshFailed();
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onError() {
		profile.loadingCover.onRefreshFailed();
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onNotLoggedIn() {
		profile.offlineDialog.show();
		profile.loadingCover.onRefreshFailed();
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}

	@Override
	public void onForbidden() {
		profile.loadingCover.onRefreshFailed();
		profile.loadingDialog.dismiss();
	}

	@Override
	public void onProfileLoaded(int isManage, String passwd,
			MemberProfileInfo profile, List<MemberProfilePermissionInfo> perms) {
		// The parameter named profile shadows the field. In this method this.profile is the
		// activity and profile is the loaded MemberProfileInfo.
		ImageLoader.getInstance().displayImage(profile.getFace(),
				this.profile.portraitView, ImageUtil.defaultOptions());
		// TextUtils.isEmpty is true for both null and zero length. A missing province shows the
		// unknown text, and a missing signature shows a placeholder line.
		this.profile.regionView.setText(
				TextUtils.isEmpty(profile.getResideProvince()) ?
						"未知" : profile.getResideProvince());
		this.profile.signatureView.setText(TextUtils.isEmpty(profile.getSign()) ?
				"TA很懒, 什么都没有留下" : profile.getSign());
		this.profile.nameView.setText(profile.getUsername());
		// Stores the loaded info on nameView as its tag, where it can be read back with getTag.
		this.profile.nameView.setTag(profile);
		// Gender 2 shows female and 1 shows male. Any other value, such as 0, shows unknown.
		this.profile.genderView.setText(profile.getGender() == 2 ?
				"女" : profile.getGender() == 1 ? "男" : "未知");
		// The command row shows only with isManage 1 on the signed-in user's own profile. Every other
		// case hides it.
		if (isManage == 1) {
			// getUserInfo() is dereferenced directly, so SessionManager must hold a signed-in user
			// when a profile with isManage 1 arrives.
			if (profile.getUid() == SessionManager.getInstance().getUserInfo().
					getUid()) {
				this.profile.divider.setVisibility(View.VISIBLE);
				this.profile.commandLayout.setVisibility(View.VISIBLE);
				this.profile.commandView.setText(passwd);
			} else {
				this.profile.divider.setVisibility(View.GONE);
				this.profile.commandLayout.setVisibility(View.GONE);
				// The permissions are passed on only for another member's profile with isManage 1.
				this.profile.showPermissions(perms);
			}
		} else {
			this.profile.divider.setVisibility(View.GONE);
			this.profile.commandLayout.setVisibility(View.GONE);
		}
		this.profile.loadingCover.onRefreshSuccess();
		this.profile.loadingDialog.dismiss();
	}	

}

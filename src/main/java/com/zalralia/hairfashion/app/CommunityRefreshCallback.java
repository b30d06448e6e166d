/*
 * Applies a Community home-page load to the owning screen: the village header, the action views
 * chosen by the glevel value, and a page of subjects. The CommunityExtraInfo is stored as tag on
 * the members, join, apply-list and blacklist views, and the join and quit callbacks later read it
 * back from joinView. onError and onPrepare step owner.pageIndex back by one, and every path ends
 * any pull-to-refresh still running.
 */
package com.zalralia.hairfashion.app;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.HomePageHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.po.CommunityExtraInfo;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class CommunityRefreshCallback extends HomePageHandler {

	final Community owner;

	CommunityRefreshCallback(Community owner, LoadType type) {
		super(type);

		this.owner = owner;
	}


	@Override
	public void onServerMessage(String message) {
		ToastUtil.showToast(owner.getApplicationContext(), message);

		onError();
	}

	@Override
	public void onError() {
		// Server messages and not-logged-in replies also arrive here after their own toast or
		// dialog.
		--owner.pageIndex;

		owner.loadingCover.onRefreshFailed();
		owner.footerView.onRefreshFailed();

		if (owner.listView.isRefreshing()) {
			owner.listView.onRefreshComplete();
		}
	}

	@Override
	public void onNotLoggedIn() {
		owner.offlineDialog.show();

		onError();
	}

	@Override
	public void onPrepare() {
		--owner.pageIndex;

		owner.loadingCover.onRefreshNoNetwork();
		owner.footerView.onRefreshFailed();

		ToastUtil.showToast(owner.getApplicationContext(), "无法检测到可用网络");

		if (owner.listView.isRefreshing()) {
			owner.listView.onRefreshComplete();
		}
	}

	@Override
	public void onForbidden() {
		owner.loadingCover.onRefreshNothing();
		owner.footerView.onRefreshComplete();

		// With no scroll listener the footer can no longer trigger further page loads.
		owner.listView.getRefreshableView().setOnScrollListener(null);

		if (owner.listView.isRefreshing()) {
			owner.listView.onRefreshComplete();
		}
	}

	@Override
	public void onHomePageLoaded(int page, CommunityExtraInfo extra, List subjects) {
		ImageLoader.getInstance().displayImage(extra.getIcon(), owner.iconView, ImageUtil.defaultOptions());
		ImageLoader.getInstance().displayImage(extra.getBanner(), owner.photoWallView, owner.buildImageOptions());

		owner.contentView.setText(extra.getDescription());
		owner.invitationCountView.setText(String.valueOf(extra.getInvitationNum()));
		owner.memberCountView.setText(String.valueOf(extra.getMemberNum()));
		owner.titleView.setText(extra.getName());

		owner.membersView.setTag(extra);
		owner.joinView.setTag(extra);
		owner.applyListView.setTag(extra);
		owner.blacklistView.setTag(extra);
		// Level 1 shows the apply-list, blacklist and divider, hides the join view and makes icon
		// and banner clickable through the owner.
		if (extra.getGlevel() == 1) {//显示申请列表和屏蔽列表
			owner.applyListView.setVisibility(View.VISIBLE);
			owner.blacklistView.setVisibility(View.VISIBLE);
			owner.divider.setVisibility(View.VISIBLE);
			owner.joinView.setVisibility(View.GONE);

			owner.iconView.setOnClickListener(owner);
			owner.photoWallView.setOnClickListener(owner);
		} else if (extra.getGlevel() == 5 || extra.getGlevel() == 6 || extra.getGlevel() == 7 || extra.getGlevel() ==8 ) {
			String content = ExpertFragment.class.getSimpleName().equals(owner.from) ? owner.getString(R.string.join_teacher) : owner.getString(R.string.apply_join);
			owner.joinView.setText(content);//显示加入或申请加入
		} else if (extra.getGlevel() == 2 || extra.getGlevel() == 3 || extra.getGlevel() == 4) {
			String content = ExpertFragment.class.getSimpleName().equals(owner.from) ? owner.getString(R.string.quit_teacher) : owner.getString(R.string.quit_village);
			owner.joinView.setText(content);//显示退出
		} else if (extra.getGlevel() == 0) {
			owner.joinView.setText(owner.getString(R.string.under_verify));//显示审核中
		}

		// A PULL load replaces the subjects; other load types append them.
		if (loadType == LoadType.PULL) {
			owner.adapter.clear();
		}
		owner.adapter.addAll(subjects);

		// Fewer than 10 subjects marks the last page and switches scroll paging off; 10 or more
		// keep the footer as scroll listener, e.g. 10 keeps paging and 4 stops it.
		if (subjects.size() < 10) {
			owner.footerView.onRefreshComplete();

			owner.listView.getRefreshableView().setOnScrollListener(null);
		} else {
			owner.footerView.onRefreshSuccess();

			owner.listView.getRefreshableView().setOnScrollListener(owner.footerView);
		}

		if (owner.listView.isRefreshing()) {
			owner.listView.onRefreshComplete();
		}

		owner.loadingCover.onRefreshSuccess();
	}
}

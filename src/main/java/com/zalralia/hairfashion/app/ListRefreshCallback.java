/*
 * Receives one page of posts for a GlobalVillageFragment and drives its loading cover, footer
 * view, pull-to-refresh list and page counter. The fragment has already advanced page before the
 * request, so the error, offline and not-logged-in paths step it back. The load type chosen by the
 * fragment decides whether results replace the list or extend it.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.HomePageHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.po.CommunityExtraInfo;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class ListRefreshCallback extends HomePageHandler {

    final GlobalVillageFragment fragment;

    ListRefreshCallback(GlobalVillageFragment fragment, LoadType loadType) {
        super(loadType);
        this.fragment = fragment;
    }

    @Override
    public void onServerMessage(String message) {
        ToastUtil.showToast(fragment.context, message);
        onError();
    }

    /**
     * For example, with page at 3 after a request for page 2, a failure puts it back to 2, so the
     * next footer tap asks for page 2 again.
     */
    @Override
    public void onError() {
        fragment.page--;
        fragment.loadingCover.onRefreshFailed();
        fragment.footerView.onRefreshFailed();
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
    }

    @Override
    public void onNotLoggedIn() {
        fragment.offlineDialog.show();
        onError();
    }

    @Override
    public void onPrepare() {
        fragment.page--;// 此时需要回退page
        fragment.loadingCover.onRefreshNoNetwork();
        fragment.footerView.onRefreshFailed();
        ToastUtil.showToast(fragment.context, "无法检测到可用网络");
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
    }

    @Override
    public void onForbidden() {
        fragment.loadingCover.onRefreshNothing();
        fragment.footerView.onRefreshComplete();
        fragment.listView.getRefreshableView().setOnScrollListener(null);
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
    }

    @Override
    public void onHomePageLoaded(int totalPages, CommunityExtraInfo extraInfo, List subjects) {
        if (loadType == LoadType.PULL) {
            fragment.adapter.clear();
        }
        fragment.adapter.addAll(subjects);
        // Fewer than 10 posts is taken as the last page. With 7 results the footer shows it is
        // complete and scroll-driven loading stops, while 10 or more re-arms the footer as the
        // scroll listener.
        if (subjects.size() < 10) {
            fragment.footerView.onRefreshComplete();
            fragment.listView.getRefreshableView().setOnScrollListener(null);
        } else {
            fragment.footerView.onRefreshSuccess();
            fragment.listView.getRefreshableView().setOnScrollListener(fragment.footerView);
        }
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        fragment.loadingCover.onRefreshSuccess();
    }
}

/*
 * Handles the results of ExpertFragment's loadMyGroup request by writing straight to the
 * fragment's package-private fields. Failure outcomes set a failed, no-network or nothing state on
 * the loading cover; success rebuilds the grid sections and adverts before marking the cover done.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.ExpertVillageDetailHandler;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

/**
 * Load handler for ExpertFragment. Each outcome settles the loading cover and ends a running pull
 * indicator.
 */
class ExpertFragmentCallback extends ExpertVillageDetailHandler {

    final ExpertFragment fragment;

    ExpertFragmentCallback(ExpertFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onServerMessage(String msg) {
        ToastUtil.showToast(fragment.context, msg);
        fragment.loadingCover.onRefreshFailed();
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onError() {
        fragment.loadingCover.onRefreshFailed();
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Also shows the offline dialog the fragment took from its host activity.
     */
    @Override
    public void onNotLoggedIn() {
        fragment.offlineDialog.show();
        fragment.loadingCover.onRefreshFailed();
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * No-network case: the cover shows its no-network state and a toast reports that no usable
     * network was found.
     */
    @Override
    public void onPrepare() {
        fragment.loadingCover.onRefreshNoNetwork();
        ToastUtil.showToast(fragment.context, "无法检测到可用网络");
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onForbidden() {
        fragment.loadingCover.onRefreshNothing();
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Removing all views first keeps a reload from stacking duplicate sections. The second
     * argument hides the recommended section's more link when the user has villages; showAdverts
     * runs after the sections and restarts the advert scroll.
     */
    @Override
    public void onExpertPageLoaded(UserInfo user, List adverts, List villages, List recommended, int numMembers) {
        fragment.itemContainer.removeAllViews();
        // show my and recommended experts
        fragment.addMyExperts(villages);
        fragment.addRecommendExperts(recommended, villages.size() > 0);
        // show advert
        fragment.showAdverts(adverts);

        fragment.loadingCover.onRefreshSuccess();
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

}

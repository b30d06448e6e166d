/*
 * Turns the result of one blacklist page request into updates on the Blacklist screen: its page
 * counter, loading cover, list footer, pull-to-refresh list and adapter. The failure paths step
 * the page counter back, so the next request asks for the same page again. A loaded page either
 * binds or unbinds the footer as the list's scroll listener, depending on whether a full page
 * arrived. Every path ends any pull-to-refresh still in progress.
 */
package com.zalralia.hairfashion.app;


import com.zalralia.hairfashion.api.BlacklistHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class BlacklistCallback extends BlacklistHandler {

    final Blacklist outerActivity;

    /**
     * The load type goes to the handler base, and onBlacklistLoaded reads it to decide whether to
     * replace the list or append to it.
     */
    BlacklistCallback(Blacklist activity, LoadType loadType) {
        super(loadType);
        this.outerActivity = activity;
    }

    @Override
    public void onServerMessage(String message) {
        ToastUtil.showToast(outerActivity.getApplicationContext(), message);
        onError();
    }

    @Override
    public void onError() {
        // Undoes the page increment made before the request, so a retry fetches the same page
        // rather than skipping it.
        outerActivity.page--;
        outerActivity.loadingCover.onRefreshFailed();
        outerActivity.footerView.onRefreshFailed();
        if (outerActivity.listView.isRefreshing()) {
            outerActivity.listView.onRefreshComplete();
        }
    }

    @Override
    public void onNotLoggedIn() {
        outerActivity.offlineDialog.show();
        // Runs the error path after the dialog, so the page counter and the views are rolled back
        // as for any other failure.
        onError();
    }

    @Override
    public void onPrepare() {
        // Same rollback as onError, but for the no-network case, so the cover shows its no-network
        // state and a toast explains why.
        outerActivity.page--;
        outerActivity.loadingCover.onRefreshNoNetwork();
        outerActivity.footerView.onRefreshFailed();
        ToastUtil.showToast(outerActivity.getApplicationContext(),
                "无法检测到可用网络");
        if (outerActivity.listView.isRefreshing()) {
            outerActivity.listView.onRefreshComplete();
        }
    }

    @Override
    public void onForbidden() {
        // Unlike the failure paths, this leaves the page counter unchanged. Removing the footer as
        // scroll listener stops further loads on scroll.
        outerActivity.loadingCover.onRefreshNothing();
        outerActivity.footerView.onRefreshComplete();
        outerActivity.listView.getRefreshableView().setOnScrollListener(null);
        if (outerActivity.listView.isRefreshing()) {
            outerActivity.listView.onRefreshComplete();
        }
    }

    @Override
    public void onBlacklistLoaded(List entities) {
        // A pull refresh replaces the whole list; any other load type appends to it.
        if (loadType == LoadType.PULL) {
            outerActivity.adapter.clear();
        }
        outerActivity.adapter.addAll(entities);
        // Fewer than 20 entries counts as the last page. With 13 entries the footer completes and
        // is unbound. With 20 it reports success and is bound as the scroll listener again.
        if (entities.size() < 20) {
            // 没有更多数据
            outerActivity.footerView.onRefreshComplete();
            // 取消绑定, 但是在Nothing的时候已经取消过了. 可以不重复取消
            outerActivity.listView.getRefreshableView().setOnScrollListener(null);
        } else {
            outerActivity.footerView.onRefreshSuccess();
            // 绑定
            outerActivity.listView.getRefreshableView().setOnScrollListener(outerActivity.footerView);
        }
        if (outerActivity.listView.isRefreshing()) {
            outerActivity.listView.onRefreshComplete();
        }
        outerActivity.loadingCover.onRefreshSuccess();
    }
}
